package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database SDK's DataSnapshot (its server is not rebuilt here):
 * the stand-in database is never reached, so no snapshot is ever made.
 */
public class DataSnapshot {

    private DataSnapshot() {}

    public <T> T getValue(Class<T> valueType) {
        return null;
    }
}
