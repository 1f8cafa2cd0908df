/* Stand-in for Cloud Firestore (not served here); see FirebaseFirestore. */
package com.google.firebase.firestore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class DocumentSnapshot {
    private final JsonObject data;

    DocumentSnapshot(JsonObject data) {
        this.data = data;
    }

    /** The field's value as Boolean, Double, String, List or Map; null where the field or document is missing. */
    public Object get(String field) {
        JsonElement value = data == null ? null : data.get(field);
        // Whole numbers come back as Double here, where Firestore gives Long.
        return value == null ? null : FirebaseFirestore.GSON.fromJson(value, Object.class);
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : FirebaseFirestore.GSON.fromJson(data, type);
    }
}
