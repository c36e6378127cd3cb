// Stand-in for Firebase Firestore: a document as a query result reports it.
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type { ADDED }

    private final DocumentSnapshot document;

    DocumentChange(DocumentSnapshot document) {
        this.document = document;
    }

    public DocumentSnapshot getDocument() {
        return document;
    }

    public Type getType() {
        return Type.ADDED;
    }
}
