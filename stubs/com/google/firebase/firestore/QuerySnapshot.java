/* Stand-in for Cloud Firestore (not served here); see FirebaseFirestore. */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only toObjects, without the public getDocuments() or isEmpty().
 */
public final class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public <T> List<T> toObjects(Class<T> type) {
        List<T> objects = new ArrayList<>();
        for (DocumentSnapshot document : documents) objects.add(document.toObject(type));
        return objects;
    }
}
