// Stand-in for Firebase Firestore: a marker that the store replaces with the time of the write.
package com.google.firebase.firestore;

public class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
