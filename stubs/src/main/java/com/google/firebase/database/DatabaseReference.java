package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the Firebase Realtime Database SDK's DatabaseReference (its server is not rebuilt
 * here): a "/"-separated path in the stand-in database. setValue stores an object as its public
 * fields (null deletes); a single-value read answers on the main thread with what is stored there.
 */
public class DatabaseReference {
    private final JsonObject root;
    private final String path;

    DatabaseReference(JsonObject root, String path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(root, path + "/" + name);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement node = root;
                for (String key : path.split("/")) {
                    if (key.isEmpty()) continue;
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
    }

    public void setValue(Object value) {
        JsonObject parent = root;
        String last = null;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (last != null) {
                JsonElement next = parent.get(last);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    parent.add(last, next);
                }
                parent = next.getAsJsonObject();
            }
            last = key;
        }
        if (value == null) {
            parent.remove(last);
        } else {
            parent.add(last, new Gson().toJsonTree(value));
        }
    }
}
