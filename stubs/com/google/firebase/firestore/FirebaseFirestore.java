/*
 * Stand-in for Cloud Firestore (not served here): a small working replacement that reads
 * collections and documents from a JSON file, {"collection": {"documentId": {fields}}}, named by the
 * system property firestore.file (default stubs/firestore.json) and read anew on each get(). Tasks
 * are the served play-services-tasks; a file that can't be read fails the task. A timestamp is a
 * number of milliseconds since 1970 and maps onto java.util.Date.
 */
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Date;

public final class FirebaseFirestore {
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(name);
    }

    /** The documents of one collection, by id; an absent collection has none. */
    static JsonObject read(String collection) throws IOException {
        String file = System.getProperty("firestore.file", "stubs/firestore.json");
        try (Reader reader = new FileReader(file)) {
            JsonElement found = JsonParser.parseReader(reader).getAsJsonObject().get(collection);
            return found == null ? new JsonObject() : found.getAsJsonObject();
        }
    }
}
