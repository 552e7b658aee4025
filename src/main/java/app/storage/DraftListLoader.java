/*
 * Loads and saves DraftListEntity in "post_draft.json". A new FileStorage with the "json" argument
 * backs every EntityLoader operation.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.DraftListEntity;

public class DraftListLoader extends EntityLoader<DraftListEntity> {
    public DraftListLoader(Context context) {
        super(context, DraftListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "post_draft.json");
    }
}
