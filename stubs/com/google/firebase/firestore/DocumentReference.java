/* Stand-in for Cloud Firestore (not served here); see FirebaseFirestore. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;

public final class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        try {
            JsonElement data = FirebaseFirestore.read(collection).get(id);
            // A missing document still succeeds with an empty snapshot, as Firestore does.
            return Tasks.forResult(new DocumentSnapshot(data == null ? null : data.getAsJsonObject()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
