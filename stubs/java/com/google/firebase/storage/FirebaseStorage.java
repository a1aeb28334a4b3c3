// Stand-in for Firebase Storage's com.google.firebase.storage.FirebaseStorage (not served here). A
// small working replacement: the bucket is the folder <dir>/storage, where <dir> is the system
// property "rosario.firebase.dir" (default "stubs/catalogue", relative to the working directory).
// Only the members the app calls.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("rosario.firebase.dir", "stubs/catalogue"), "storage"));
    }
}
