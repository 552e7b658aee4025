/*
 * Loads and saves BoardStateListEntity in "board_state.json". A new FileStorage is built with the
 * "json" argument on every call to createStorage.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.BoardStateListEntity;

public class BoardStateListLoader extends EntityLoader<BoardStateListEntity> {
    public BoardStateListLoader(Context context) {
        super(context, BoardStateListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "board_state.json");
    }
}
