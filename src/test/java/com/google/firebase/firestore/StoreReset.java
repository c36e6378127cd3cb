package com.google.firebase.firestore;

/** Empties the Firestore stand-in's store, which lives as long as the test JVM. */
public class StoreReset {

    public static void clear() {
        synchronized (FirebaseFirestore.getInstance()) {
            FirebaseFirestore.getInstance().collections.clear();
        }
    }
}
