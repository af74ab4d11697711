// Stand-in for com.google.firebase.storage.StorageReference: a path under stub.backend.BackendServer.storageDir().
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

import stub.backend.BackendServer;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(uri, path);
    }

    /**
     * This stub deletes a local file at once and returns nothing, while Firebase's delete returns
     * an asynchronous Task.
     */
    public void delete() {
        new File(BackendServer.storageDir(), path).delete();
    }
}
