// Stand-in for the Firebase Realtime Database client: an ordered, limited read of one path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase db, List<String> path, String orderBy, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    /**
     * Any n is taken here, 0 or less meaning no limit, where the real client throws for a limit
     * that is not positive.
     */
    public Query limitToFirst(int n) {
        return new Query(db, path, orderBy, n);
    }

    public Query orderByChild(String key) {
        return new Query(db, path, key, limit);
    }

    /** Reads when the main looper runs the call, as the real client answers later, never inline. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // onCancelled is never called here.
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot()));
    }

    private DataSnapshot snapshot() {
        Object value;
        synchronized (db) {
            value = DatabaseReference.copy(DatabaseReference.get(db.root, path));
        }
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        if (!(value instanceof Map)) {
            return new DataSnapshot(key, value);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        children.sort((a, b) -> {
            int byChild = orderBy == null ? 0 : DataSnapshot.compareValues(child(a.getValue()), child(b.getValue()));
            return byChild != 0 ? byChild : DataSnapshot.compareKeys(a.getKey(), b.getKey());
        });
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            if (limit > 0 && ordered.size() == limit) break;
            ordered.put(e.getKey(), e.getValue());
        }
        return new DataSnapshot(key, ordered);
    }

    private Object child(Object node) {
        return node instanceof Map ? ((Map<?, ?>) node).get(orderBy) : null;
    }
}
