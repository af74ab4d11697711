// Stand-in for com.google.firebase.storage.FirebaseStorage: files are kept in the backend stand-in's storage directory.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
