// Stand-in for the Firebase Realtime Database client: a path in the in-process tree, read as a
// query and written with setValue and updateChildren.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    private static long pushed;

    DatabaseReference(FirebaseDatabase db, String path) {
        this(db, new ArrayList<>(), path);
    }

    private DatabaseReference(FirebaseDatabase db, List<String> parent, String path) {
        super(db, new ArrayList<>(parent), null, 0);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) this.path.add(segment);
        }
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(db, path, key);
    }

    /** A child under a new key that sorts after earlier ones; nothing is written. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            // Real push keys are 20 characters of a base-64 alphabet with a random tail; these are
            // hex time plus a counter.
            return child(String.format("-%013x%04x", System.currentTimeMillis(), pushed++ & 0xffff));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * This returns nothing and writes at once, where the real setValue returns a Task<Void>.
     */
    public void setValue(Object value) {
        Object tree = copy(value);
        synchronized (db) {
            Map<String, Object> node = db.root;
            for (String key : path.subList(0, Math.max(0, path.size() - 1))) {
                Object next = node.get(key);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(key, next);
                }
                node = (Map<String, Object>) next;
            }
            if (path.isEmpty()) {
                db.root.clear();
                if (tree instanceof Map) db.root.putAll((Map<String, Object>) tree);
            } else if (tree == null) {
                node.remove(getKey());
            } else {
                node.put(getKey(), tree);
            }
        }
    }

    /**
     * Entries are written one at a time, not as the real client's single atomic update.
     */
    public void updateChildren(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            child(e.getKey()).setValue(e.getValue());
        }
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /**
     * Turns a value into tree form: maps and beans (by their getters, getW_icon() giving w_icon)
     * into fresh maps without null values, whole numbers into Long, other numbers into Double.
     */
    static Object copy(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return plain(value);
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = copy(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
        } else {
            // Only get-prefixed getters are read, where the real client also reads is-getters and
            // public fields; a List has no such getters, so it is dropped instead of stored under
            // keys 0, 1 and so on.
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                if (name.startsWith("get") && name.length() > 3 && m.getParameterCount() == 0
                        && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                    try {
                        Object child = copy(m.invoke(value));
                        if (child != null) map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), child);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    static Object plain(Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            boolean whole = !(value instanceof Double || value instanceof Float) || (d == Math.rint(d) && !Double.isInfinite(d));
            return whole ? (Object) ((Number) value).longValue() : (Object) d;
        }
        return value instanceof String || value instanceof Boolean ? value : null;
    }
}
