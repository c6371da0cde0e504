/* Stands in for the app's property-management server (pmcs): its data, held in memory and seeded from one file. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The state: one JSON tree read from stubs/backend/seed.json (or the file the system property
 * backend.seed names), with one array per collection (cities, communities, users, ...), plus the SMS
 * codes sent and the files uploaded. Callers hold the Store.class lock.
 */
final class Store {

    static final String SEED_PROPERTY = "backend.seed";
    static JsonObject db = new JsonObject();
    /** phone -> last SMS code sent to it */
    static final Map<String, String> codes = new HashMap<String, String>();
    /** upload path -> file content */
    static final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private Store() {
    }

    static synchronized void load() {
        String path = System.getProperty(SEED_PROPERTY, "stubs/backend/seed.json");
        try {
            byte[] seed = java.nio.file.Files.readAllBytes(Paths.get(path));
            db = JsonParser.parseString(new String(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: can't read seed " + path, e);
        }
        codes.clear();
        files.clear();
    }

    /** The collection's array, created empty when the seed has none. */
    static JsonArray all(String collection) {
        if (!db.has(collection)) {
            db.add(collection, new JsonArray());
        }
        return db.getAsJsonArray(collection);
    }

    /** The first record of the collection whose field equals value, or null. */
    static JsonObject find(String collection, String field, String value) {
        for (JsonElement e : all(collection)) {
            if (Backend.str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first record of the collection whose field equals value; none (value null finds none) fails with missing. */
    static JsonObject found(String collection, String field, String value, String missing) throws Backend.Fail {
        JsonObject o = find(collection, field, value);
        if (o == null) {
            throw new Backend.Fail(1, missing);
        }
        return o;
    }

    /** The first record of the collection whose two fields equal the two values, or null. */
    static JsonObject find(String collection, String field, String value, String field2, String value2) {
        for (JsonElement e : all(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (Backend.str(o, field).equals(value) && Backend.str(o, field2).equals(value2)) {
                return o;
            }
        }
        return null;
    }

    /** One more than the largest numeric value of the field in the collection. */
    static String nextId(String collection, String field) {
        long max = 0;
        for (JsonElement e : all(collection)) {
            try {
                max = Math.max(max, Long.parseLong(Backend.str(e.getAsJsonObject(), field)));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers don't count
            }
        }
        return String.valueOf(max + 1);
    }
}
