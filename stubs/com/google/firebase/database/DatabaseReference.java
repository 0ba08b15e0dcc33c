// Stand-in for the Firebase Realtime Database client (not served): a '/'-separated path into the
// in-memory tree. Values are stored as Gson trees of their public fields; null removes.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path + "/" + childPath);
    }

    private String[] segments() {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
    }

    public void setValue(Object value) {
        String[] segments = segments();
        JsonObject parent = database.root;
        for (int i = 0; i < segments.length - 1; i++) {
            JsonElement next = parent.get(segments[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                parent.add(segments[i], next);
            }
            parent = next.getAsJsonObject();
        }
        String last = segments[segments.length - 1];
        if (value == null) {
            parent.remove(last);
        } else {
            parent.add(last, new Gson().toJsonTree(value));
        }
    }

    /**
     * Calls onDataChange before returning and never calls onCancelled, unlike Firebase, which
     * delivers the result asynchronously on the main thread.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node = database.root;
        for (String segment : segments()) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(segment) : null;
        }
        listener.onDataChange(new DataSnapshot(node));
    }
}
