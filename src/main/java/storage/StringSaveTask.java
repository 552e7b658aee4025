/*
 * Passes the text and the overwrite flag unchanged to Storage.save when called. Nothing is
 * converted, so the text is stored as given.
 */
package storage;

import java.util.concurrent.Callable;

import net.rensania.android.data.storage.Storage;

/**
 * Writes plain text; with overwrite the text is appended to what is stored (see Storage.save).
 */
public class StringSaveTask implements Callable<Void> {

    private final Storage storage;
    private final String text;
    private final boolean overwrite;

    public StringSaveTask(Storage storage, String text, boolean overwrite) {
        this.storage = storage;
        this.text = text;
        this.overwrite = overwrite;
    }

    @Override
    public Void call() throws Exception {
        storage.save(text, overwrite);
        return null;
    }

}
