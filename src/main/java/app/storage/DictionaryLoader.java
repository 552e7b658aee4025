/*
 * Loads and saves DictionaryEntity in "dictionary.json". createStorage builds a new FileStorage
 * with the "json" argument for each load and save.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.DictionaryEntity;

public class DictionaryLoader extends EntityLoader<DictionaryEntity> {
    public DictionaryLoader(Context context) {
        super(context, DictionaryEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "dictionary.json");
    }
}
