/*
 * Loads and saves AbornResListEntity in "aborn_res.json". createStorage builds a fresh FileStorage
 * with the "json" argument for every load and save.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.AbornResListEntity;

public class AbornResListLoader extends EntityLoader<AbornResListEntity> {
    public AbornResListLoader(Context context) {
        super(context, AbornResListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "aborn_res.json");
    }
}
