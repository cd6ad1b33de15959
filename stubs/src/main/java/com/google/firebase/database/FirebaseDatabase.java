package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database SDK (its server is not rebuilt here): a database that
 * is never reached, so reads report an error and writes go nowhere.
 */
public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
