package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database SDK's ValueEventListener (its server is not rebuilt
 * here).
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);
    void onCancelled(DatabaseError databaseError);
}
