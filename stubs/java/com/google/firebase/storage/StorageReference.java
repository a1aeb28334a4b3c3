// Stand-in for Firebase Storage's com.google.firebase.storage.StorageReference (not served here):
// a file path inside the storage folder of FirebaseStorage.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {

    private final File location;

    StorageReference(File location) {
        this.location = location;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(location, pathString));
    }

    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(location, destinationFile);
    }
}
