/*
 * Loads and saves FavoriteBoardListEntity in "fav_boards.json". createStorage gives every
 * EntityLoader operation its own FileStorage, built with the "json" argument.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.FavoriteBoardListEntity;

public class FavoriteBoardListLoader extends EntityLoader<FavoriteBoardListEntity> {
    public FavoriteBoardListLoader(Context context) {
        super(context, FavoriteBoardListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "fav_boards.json");
    }
}
