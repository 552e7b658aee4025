/*
 * Loads and saves HistoryEntity in "history.json". createStorage builds a fresh FileStorage with
 * the "json" argument on each call.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.HistoryEntity;

public class HistoryLoader extends EntityLoader<HistoryEntity> {

    public HistoryLoader(Context context) {
        super(context, HistoryEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "history.json");
    }
}
