/*
 * Loads one object of the given class from the storage's JSON text when called.
 */
package storage;

import com.google.gson.Gson;

import net.rensania.android.data.storage.Storage;

/**
 * Reads the stored JSON text and converts it with Gson. Empty storage gives null.
 */
public class JsonLoadTask<T> extends StorageLoadTask<T> {

    private final Class<T> clazz;

    public JsonLoadTask(Storage storage, Class<T> clazz) {
        super(storage);
        this.clazz = clazz;
    }

    @Override
    public T call() throws Exception {
        String json = storage.load();
        // Whitespace-only text also gives null rather than going to Gson.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }

}
