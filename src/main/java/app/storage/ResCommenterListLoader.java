/*
 * Loads and saves ResCommenterListEntity in "res_commenter.json". createStorage returns a new
 * FileStorage, built with the "json" argument, for each EntityLoader operation.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.ResCommenterListEntity;

public class ResCommenterListLoader extends EntityLoader<ResCommenterListEntity> {
    public ResCommenterListLoader(Context context) {
        super(context, ResCommenterListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "res_commenter.json");
    }
}
