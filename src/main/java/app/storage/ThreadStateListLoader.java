/*
 * Loads and saves ThreadStateListEntity in "thread_state.json". createStorage builds a new
 * FileStorage with the "json" argument each time it is called.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.ThreadStateListEntity;

public class ThreadStateListLoader extends EntityLoader<ThreadStateListEntity> {
    public ThreadStateListLoader(Context context) {
        super(context, ThreadStateListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "thread_state.json");
    }
}
