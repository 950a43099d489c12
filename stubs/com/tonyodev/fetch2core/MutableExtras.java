// Stand-in for the Fetch2 download library: extras that can be filled.
package com.tonyodev.fetch2core;

public class MutableExtras extends Extras {

    public void putBoolean(String key, boolean value) {
        map.put(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putFloat(String key, float value) {
        map.put(key, String.valueOf(value));
    }

    public void putDouble(String key, double value) {
        map.put(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        map.put(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        map.put(key, String.valueOf(value));
    }
}
