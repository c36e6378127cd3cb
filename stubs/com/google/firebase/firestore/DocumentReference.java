// Stand-in for Firebase Firestore: one document of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore store;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore store, String collection, String id) {
        this.store = store;
        this.collection = collection;
        this.id = id;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(store, collection + "/" + id + "/" + name);
    }

    /** Replaces the document; a FieldValue.serverTimestamp() becomes the time of the write. */
    public Task<Void> set(Map<String, Object> data) {
        Map<String, Object> fields = new HashMap<>(data);
        Date now = new Date();
        fields.replaceAll((key, value) -> value instanceof FieldValue ? now : value);
        synchronized (store) {
            store.documents(collection).put(id, fields);
        }
        // The task comes back already complete, unlike Firestore's, which completes only once the
        // backend has committed the write.
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        synchronized (store) {
            store.documents(collection).remove(id);
        }
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        synchronized (store) {
            return Tasks.forResult(new DocumentSnapshot(id, store.documents(collection).get(id)));
        }
    }
}
