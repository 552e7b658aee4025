/*
 * Tracks favorite boards in a FavoriteBoardCache and persists them through
 * FavoriteBoardListLoader. The constructor starts an asynchronous load that hands the loaded list
 * to the cache. Additions and removals check membership first, post an EventBus event for the
 * change and then save the cache's whole list asynchronously; the save callbacks only log.
 * replaceFavorites rebuilds the list in the given order and saves without posting an event.
 */
package app.manager;

import android.content.Context;

import java.util.List;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.FavoriteBoardListEntity;
import net.rensania.android.util.Logger;

import de.greenrobot.event.EventBus;

import app.cache.FavoriteBoardCache;
import app.response.FavoriteBoardRemovedEvent;
import app.response.FavoriteBoardAddedEvent;
import app.storage.FavoriteBoardListLoader;
import app.storage.LoadCallback;
import app.storage.SaveCallback;

/**
 * お気に入り板管理を行うクラス
 *
 */
public class FavoriteBoardStorage extends StorageBase {

    /**
     * This field is only assigned here. Loads pass their data into the cache through set, so the
     * cache object stays the same for the storage's lifetime.
     */
    private FavoriteBoardCache favorites = new FavoriteBoardCache();

    protected FavoriteBoardStorage(Context context) {
        super(context);

        load();
    }

    private void load() {
        Logger.debug("load: load storage.");

        new FavoriteBoardListLoader(context).loadAsync(new LoadCallback<FavoriteBoardListEntity>() {
            @Override
            public void onError(String message) {
                Logger.debug("load: onLoadError");
            }

            @Override
            public void onLoaded(FavoriteBoardListEntity data) {
                Logger.debug("load: onLoaded ");
                setFavorites(data);
            }
        });
    }

    private void setFavorites(FavoriteBoardListEntity data) {
        this.favorites.set(data);
    }

    private void save() {
        Logger.debug("saveStorage start");
        new FavoriteBoardListLoader(context).saveAsync(favorites.get(), new SaveCallback() {
            @Override
            public void onSaved() {
                Logger.debug("saveStorage: onSaved");
            }

            @Override
            public void onError(String message) {
                Logger.warn("saveStorage: onSaveError");
            }
        });

    }

    /**
     * 指定されたBoardEntityをお気に入りに追加します。
     */
    public void addFavorite(BoardEntity board) {

        // A duplicate add returns early, so no event is posted and nothing is saved for a board
        // already present.
        if (favorites.containsBoard(board)) return;

        favorites.addBoard(board);

        EventBus.getDefault().post(new FavoriteBoardAddedEvent(board));

        save();
    }


    /**
     * 指定された板がお気に入りか問い合わせます。
     */
    public boolean isFavorite(BoardEntity board) {
        return favorites.containsBoard(board);
    }

    /**
     * お気に入り板を返します。
     *
     * @return favorite list.
     */
    public List<BoardEntity> getFavorites() {
        // Returns null, not an empty list, when the cache holds no list entity.
        if (favorites == null) return null;
        FavoriteBoardListEntity dsu = favorites.get();
        return (dsu != null) ? dsu.getBoards() : null;
    }

    /**
     * 特定の板をfavoritesから削除する.
     *
     * @param boardEntity BoardEntity.
     */
    public void removeFavorite(BoardEntity boardEntity) {
        if (!favorites.containsBoard(boardEntity)) return;
        favorites.removeBoard(boardEntity);
        EventBus.getDefault().post(new FavoriteBoardRemovedEvent(boardEntity));

        save();
    }


    /**
     * お気に入り板を削除して、指定されたお気に入り板を挿入する.
     *
     * @param xList 新しいお気に入り板の一覧
     */
    public void replaceFavorites(List<BoardEntity> xList) {
        // Each board is inserted at its index in xList. For boards A, B and C the calls are
        // insertBoard(A, 0), insertBoard(B, 1) and insertBoard(C, 2), which keeps the given order.
        // One save follows the whole rebuild.
        favorites.reset();
        int ix = 0;
        for (BoardEntity p : xList) {
            favorites.insertBoard(p, ix++);
        }
        save();
    }

    public void release() {
    }
}
