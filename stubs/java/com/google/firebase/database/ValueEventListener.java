// Stand-in for Firebase Realtime Database's com.google.firebase.database.ValueEventListener (not
// served here).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
