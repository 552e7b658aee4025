/*
 * Base of the load tasks: keeps the storage for subclasses, whose call decides how its text
 * becomes T.
 */
package storage;

import java.util.concurrent.Callable;

import net.rensania.android.data.storage.Storage;

/**
 * Reads an entity from a storage when called.
 */
public abstract class StorageLoadTask<T> implements Callable<T> {

    protected final Storage storage;

    protected StorageLoadTask(Storage storage) {
        this.storage = storage;
    }

}
