// Stand-in for Firebase Storage: names the result type of StorageReference.putFile.
package com.google.firebase.storage;

public class UploadTask {

    public static class TaskSnapshot {
    }
}
