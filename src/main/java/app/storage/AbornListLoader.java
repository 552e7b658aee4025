/*
 * Loads and saves AbornListEntity in a FileStorage over "aborn.json" with the "json" argument. A
 * new FileStorage is built each time createStorage runs.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.AbornListEntity;

public class AbornListLoader extends EntityLoader<AbornListEntity> {
    public AbornListLoader(Context context) {
        super(context, AbornListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "aborn.json");
    }
}
