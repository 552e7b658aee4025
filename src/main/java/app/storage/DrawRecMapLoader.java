/*
 * Loads and saves DrawRecMapEntity in "draw_rec.json". createStorage returns a fresh FileStorage
 * built with the "json" argument on every call.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.DrawRecMapEntity;

public class DrawRecMapLoader extends EntityLoader<DrawRecMapEntity> {
    public DrawRecMapLoader(Context context) {
        super(context, DrawRecMapEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "draw_rec.json");
    }
}
