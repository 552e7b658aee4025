/*
 * Loads and saves FavoriteThreadListEntity in "fav_threads.json". Each load or save gets a new
 * FileStorage, built with the "json" argument, from createStorage.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.FavoriteThreadListEntity;

public class FavoriteThreadListLoader extends EntityLoader<FavoriteThreadListEntity> {
    public FavoriteThreadListLoader(Context context) {
        super(context, FavoriteThreadListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "fav_threads.json");
    }
}
