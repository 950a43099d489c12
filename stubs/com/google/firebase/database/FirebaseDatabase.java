// Stand-in for the Firebase Realtime Database client: one JSON-like tree held in this process.
// The tree starts from the JSON export named by the system property firebase.database.file, or empty.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Values are String, Long, Double, Boolean or Map<String, Object> of the same. */
    final Map<String, Object> root = new HashMap<>();

    /**
     * The real instance syncs with a server; this one's data lives only in this process, read once
     * from the JSON file.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("firebase.database.file");
            if (file != null) {
                try {
                    String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                    instance.root.putAll((Map<String, Object>) fromJson(new JSONObject(json)));
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read " + file, e);
                }
            }
        }
        return instance;
    }

    /**
     * Path characters the real client rejects are accepted here.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = fromJson(((JSONObject) json).get(key));
                if (value != null) map.put(key, value);
            }
            return map;
        }
        if (json instanceof JSONArray) {
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                if (!((JSONArray) json).isNull(i)) map.put(String.valueOf(i), fromJson(((JSONArray) json).get(i)));
            }
            return map;
        }
        return DatabaseReference.plain(json);
    }
}
