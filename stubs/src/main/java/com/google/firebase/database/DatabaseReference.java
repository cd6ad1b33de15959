package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database SDK's DatabaseReference (its server is not rebuilt
 * here): a path whose reads report that the database cannot be reached and whose writes are dropped.
 */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onCancelled(new DatabaseError("Database not reachable: " + path));
    }

    public void setValue(Object value) {}
}
