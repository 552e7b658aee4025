/*
 * Loads and saves AbornThreadListEntity in "aborn_thread.json". Each EntityLoader operation
 * obtains its own FileStorage, built with the "json" argument, from createStorage.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.AbornThreadListEntity;

public class AbornThreadListLoader extends EntityLoader<AbornThreadListEntity> {
    public AbornThreadListLoader(Context context) {
        super(context, AbornThreadListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "aborn_thread.json");
    }
}
