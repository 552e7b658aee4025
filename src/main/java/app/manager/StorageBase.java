/*
 * Base for the storages: it keeps the context that subclasses pass to their loaders, and a
 * volatile loaded flag exposed through isLoaded.
 */
package app.manager;

import android.content.Context;

public abstract class StorageBase {

    protected final Context context;

    protected volatile boolean loaded = false;

    protected StorageBase(Context context) {
        this.context = context;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
