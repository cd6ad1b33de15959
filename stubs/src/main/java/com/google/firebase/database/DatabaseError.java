package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database SDK's DatabaseError (its server is not rebuilt here):
 * the stand-in database is always reached, so it is only onCancelled's parameter.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
