// Stand-in for the Firebase Realtime Database client: an immutable copy of one node, its children
// in key order (or the order of the query that read it).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        if (value instanceof Map && !(value instanceof LinkedHashMap)) {
            Map<String, Object> ordered = new TreeMap<>(DataSnapshot::compareKeys);
            ordered.putAll((Map<String, Object>) value);
            value = new LinkedHashMap<>(ordered);
        }
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        Object node = DatabaseReference.get(value, Arrays.asList(path.split("/")));
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node);
    }

    /** String, Long, Double, Boolean or a Map of them; null where nothing is stored. */
    public Object getValue() {
        // Array-like data stays a Map keyed "0", "1" and so on here, where the real client returns
        // a List.
        return value;
    }

    /**
     * A bean made with its no-argument constructor, each key set into the field of that name, whole
     * numbers fitted to int or long fields.
     */
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                    try {
                        // Unlike the Firebase mapper, which fills public fields and setters, this
                        // sets any declared field named by the key, private ones too, without
                        // calling setters, and silently skips keys with no such field.
                        Field field = c.getDeclaredField(String.valueOf(e.getKey()));
                        field.setAccessible(true);
                        field.set(bean, fit(e.getValue(), field.getType()));
                        break;
                    } catch (NoSuchFieldException ignored) {
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Cannot read " + key + " as " + type.getName(), e);
        }
    }

    private static Object fit(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        return value;
    }

    /** Whole-number keys first, by value, then the others as strings. */
    static int compareKeys(String a, String b) {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Missing first, then booleans, numbers, strings and maps. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
