/*
 * Keeps the favorite board list in a never-aging ExpiringCache and passes add, positional insert,
 * lookup and removal straight to that list entity, changing it in place.
 */
package app.cache;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.FavoriteBoardListEntity;
import net.rensania.android.util.AppUtil;

public class FavoriteBoardCache extends ExpiringCache<FavoriteBoardListEntity> {

    private static final String TAG = AppUtil.getSimpleClassName(FavoriteBoardCache.class);

    public FavoriteBoardCache() {
        super(0);
        // The value is assigned without set(), so the timestamp stays null: hasValue is true but
        // isValid stays false until set() is called.
        this.value = new FavoriteBoardListEntity();
    }

    public void addBoard(BoardEntity boardEntity) {
        this.value.addBoard(boardEntity);
    }

    public void insertBoard(BoardEntity boardEntity, int position) {
        ((FavoriteBoardListEntity) this.value).addBoardWithSort(boardEntity, position);
    }

    /**
     * Replaces the list with an empty one and leaves the timestamp as it was.
     */
    public void reset() {
        this.value = new FavoriteBoardListEntity();
    }

    public boolean containsBoard(BoardEntity boardEntity) {
        return value.containsBoard(boardEntity);
    }

    public void removeBoard(BoardEntity boardEntity) {
        value.removeBoard(boardEntity);
    }
}
