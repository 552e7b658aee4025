/*
 * Serialises the held entity with Gson and saves it when called, returning null as Callable<Void>
 * requires.
 */
package storage;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import net.rensania.android.data.storage.Storage;

/**
 * Writes the entity as Gson JSON, replacing what was stored.
 */
public class JsonSaveTask<T> implements Callable<Void> {

    private final Storage storage;
    private final T entity;

    public JsonSaveTask(Storage storage, T entity) {
        this.storage = storage;
        this.entity = entity;
    }

    @Override
    public Void call() throws Exception {
        // A null entity is written as the JSON text null.
        storage.save(new Gson().toJson(entity), false);
        return null;
    }

}
