/* Stand-in for Cloud Firestore (not served here); see FirebaseFirestore. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CollectionReference {
    private final String name;

    CollectionReference(String name) {
        this.name = name;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(name, id);
    }

    public Task<QuerySnapshot> get() {
        try {
            List<DocumentSnapshot> documents = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : FirebaseFirestore.read(name).entrySet()) {
                documents.add(new DocumentSnapshot(entry.getValue().getAsJsonObject()));
            }
            // The task is already complete on return; Firestore's get() finishes asynchronously.
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
