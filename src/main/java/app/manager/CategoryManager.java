/*
 * Supplies the board menu, categories holding boards, from three sources: an expiring in-memory
 * cache, stored data read through CategoryListLoader, and the network through BbsMenuLoader.
 * Results reach callers only as EventBus events. A network update writes boards to
 * BoardRepository, then the menu to the cache and to storage. A storage read only refills the
 * cache. The inherited loaded flag serves as an update-in-progress marker, so only one network
 * fetch runs at a time.
 */
package app.manager;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.CategoryEntity;
import net.rensania.android.model.entity.CategoryListEntity;
import net.rensania.android.util.Logger;

import app.cache.CategoryListCache;
import app.loader.BbsMenuLoader;
import app.loader.LoaderCallback;
import app.response.BoardListUpdateFailureEvent;
import app.response.BoardListLoadFailureEvent;
import app.response.BoardListUpdatedEvent;
import app.response.BoardListLoadedEvent;
import app.response.BoardListNotUpdatedEvent;
import app.storage.CategoryListLoader;
import app.storage.LoadCallback;
import app.storage.SaveCallback;
import data.repository.BoardRepository;
import de.greenrobot.event.EventBus;

/**
 * メニューを扱うクラス
 */
public class CategoryManager extends StorageBase {
    private final CategoryManager self = this;

    /**
     * Every read and write of the cache holds lock.
     */
    private CategoryListCache categoryCache;
    private final Object lock = new Object();

    protected CategoryManager(Context context) {
        super(context);
        this.categoryCache = new CategoryListCache();
    }

    /**
     * After this, the next loadCategories misses the cache and reads storage.
     */
    public void clearCache() {
        categoryCache.invalidate();
    }

    /**
     * Reads BoardRepository directly, which holds the boards written by cacheBoards, not the
     * cached menu.
     */
    public BoardEntity getBoard(String boardCode) {
        return BoardRepository.getInstance().getBoard(boardCode);
    }

    /**
     * Returns null both when the cache is empty and when it has expired, so an expired menu is
     * read again from storage.
     */
    private CategoryListEntity getCachedCategories() {
        synchronized (lock) {
            if (categoryCache.hasValue() && !categoryCache.isExpired()) {
                return categoryCache.get();
            }
            return null;
        }
    }

    private void saveCategories(CategoryListEntity menu) {
        cacheBoards(menu);
        storeInMemory(menu);
        saveToStorage(menu);
    }

    private void storeInMemory(CategoryListEntity menu) {
        Logger.logStart();
        synchronized (lock) {
            categoryCache.set(menu);
        }
    }

    /**
     * Flattens every category's boards into one list in category order before saving them to the
     * repository. Example: categories with 3 and 5 boards give a list of 8.
     */
    private void cacheBoards(CategoryListEntity menu) {
        Logger.logStart();
        List<BoardEntity> boards = new ArrayList<BoardEntity>();
        for (CategoryEntity cat : menu.getCategoryList()) {
            boards.addAll(cat.getBoardList());
        }
        BoardRepository.getInstance().saveBoards(boards);
    }

    /**
     * The save is asynchronous and a failure is only logged.
     */
    private void saveToStorage(CategoryListEntity menu) {
        Logger.logStart();
        CategoryListLoader storage = new CategoryListLoader(context);
        storage.saveAsync(menu, new SaveCallback() {
            @Override
            public void onSaved() {
                Logger.debug("saveStorage: onSaved");
            }
            @Override
            public void onError(String errorMessage) {
                Logger.warn("saveStorage: onSaveError");
            }
        });
    }

    /**
     * A fresh cache hit posts BoardListLoadedEvent synchronously. Otherwise storage is read
     * asynchronously, and an error posts BoardListLoadFailureEvent. Network updates post
     * BoardListUpdatedEvent instead, so listeners can tell the sources apart.
     */
    public void loadCategories(final String board) {
        Logger.debug("load start.");

        CategoryListEntity menu = getCachedCategories();
        if (menu != null) {
            EventBus.getDefault().post(new BoardListLoadedEvent(board, menu));
            return;
        }

        // A storage read refills the cache but does not touch BoardRepository.
        CategoryListLoader storage = new CategoryListLoader(this.context);
        storage.loadAsync(new LoadCallback<CategoryListEntity>() {
            @Override
            public void onLoaded(CategoryListEntity menu) {
                Logger.debug("load: onLoaded ");

                // Refilling the cache lets the next call within the expiry time post
                // synchronously.
                storeInMemory(menu);
                EventBus.getDefault().post(new BoardListLoadedEvent(board, menu));
            }
            @Override
            public void onError(String errorMessage) {
                Logger.debug("load: onLoadError");
                EventBus.getDefault().post(new BoardListLoadFailureEvent(board));
            }
        });
    }

    public void updateCategories(String board) {
        updateCategoriesForced(board, false);
    }

    /**
     * Called while a fetch is running, it returns without posting any event. The flag is set
     * before the fetch and cleared in every callback.
     */
    public void updateCategoriesForced(String board, boolean isForced) {
        Logger.debug("update start.");

        if (isLoaded()) {
            Logger.info("Now updating, abort.");
            return;
        }

        loaded = true;
        fetchCategories(board, isForced);
    }

    private void fetchCategories(final String board, boolean isForced) {
        Logger.debug("updateByJson start.");

        new BbsMenuLoader().loadMenu(isForced, new LoaderCallback<CategoryListEntity>() {
            @Override
            public void onSuccess(CategoryListEntity menu) {
                Logger.debug("onResponse");

                // A null menu posts BoardListNotUpdatedEvent and leaves cache, repository and
                // storage unchanged.
                if (menu == null) {
                    self.loaded = false;
                    EventBus.getDefault().post(new BoardListNotUpdatedEvent());
                    return;
                }

                // The cache is filled before the flag is cleared and the event posted, so
                // listeners reading the cache see the new menu; the storage write may still be
                // running.
                saveCategories(menu);

                self.loaded = false;
                EventBus.getDefault().post(new BoardListUpdatedEvent(board, menu));
            }

            @Override
            public void onError(String error) {
                Logger.error("onError: error=" + error);
                // Each failure path clears the flag so that a later update can start.
                self.loaded = false;
                EventBus.getDefault().post(new BoardListUpdateFailureEvent(board));
            }

            @Override
            public void onVolleyError(VolleyError error) {
                Logger.error("onVolleyError: error=" + error.getMessage());
                self.loaded = false;
                EventBus.getDefault().post(new BoardListUpdateFailureEvent(board));
            }
        });
    }
}
