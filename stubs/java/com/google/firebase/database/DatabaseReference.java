// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference (not
// served here): a node path in the JSON file read by FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }
}
