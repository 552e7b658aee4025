/*
 * Tracks favorite threads in a FavoriteThreadCache persisted through FavoriteThreadListLoader. The
 * constructor starts an asynchronous load into the cache, and each add, remove, update or replace
 * saves the cache's whole list asynchronously. Adds and removes check membership and post
 * FavoriteThreadAddedEvent or FavoriteThreadRemovedEvent; updates and replacement post nothing.
 * Readers can take the raw list or its keys, or a filtered view built against ThreadRepository
 * that drops threads it knows as not live.
 */
package app.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.data.entity.Thread5chEntity;
import net.rensania.android.model.entity.FavoriteThreadListEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.Logger;

import de.greenrobot.event.EventBus;

import app.cache.FavoriteThreadCache;
import app.response.FavoriteThreadAddedEvent;
import app.response.FavoriteThreadRemovedEvent;
import app.storage.FavoriteThreadListLoader;
import app.storage.LoadCallback;
import app.storage.SaveCallback;
import data.repository.ThreadRepository;

/**
 * お気に入りスレッド管理を行うクラス
 */
public class FavoriteThreadStorage extends StorageBase {

    /**
     * This field is only assigned here. Loaded data goes into the cache through set.
     */
    private FavoriteThreadCache favorites = new FavoriteThreadCache();

    protected FavoriteThreadStorage(Context context) {
        super(context);

        load();
    }

    private void load() {
        Logger.debug("load: load storage.");

        new FavoriteThreadListLoader(context).loadAsync(new LoadCallback<FavoriteThreadListEntity>() {
            @Override
            public void onError(String message) {
                Logger.debug("load: onLoadError");
            }

            @Override
            public void onLoaded(FavoriteThreadListEntity data) {
                Logger.debug("load: onLoaded ");
                setFavorites(data);
            }
        });
    }


    private void setFavorites(FavoriteThreadListEntity data) {
        this.favorites.set(data);
    }

    private void save() {
        Logger.debug("saveStorage start");
        new FavoriteThreadListLoader(context).saveAsync(favorites.get(), new SaveCallback() {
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
     * SubjectEntity をfavorites に追加する
     *
     * @param thread SubjectEntity
     */
    public void addFavorite(SubjectEntity thread) {

        // すでに同名あり場合は追加しない
        if (favorites.containsThread(thread)) return;

        // Clears the new flag before storing, so the saved favorite is not marked new.
        thread.setNew(false);
        favorites.addThread(thread);

        EventBus.getDefault().post(new FavoriteThreadAddedEvent(thread));

        save();
    }

    /**
     * 指定されたスレッドがお気に入りか問い合わせます。
     *
     * @param id スレッドid.
     * @return true お気に入りです。
     */
    public boolean isFavoriteById(long id) {
        return favorites.containsThread(id);
    }

    /**
     * 指定されたスレッドがお気に入りか問い合わせます。
     *
     * @return true お気に入りです。
     */
    public boolean isFavoriteThread(SubjectEntity thread) {
        return favorites.containsThread(thread);
    }

    public List<SubjectEntity> getFavoriteThreads() {
                // Keeps a thread when ThreadRepository has no entry for its key, or has an entry
                // that is live; only known, non-live threads are dropped. Null or empty input is
                // returned as is. Otherwise a new list is built and the stored list is left
                // untouched.
                List<SubjectEntity> targetList = getFavoriteList();
                if (targetList == null || targetList.size() == 0) return targetList;

                List<SubjectEntity> mList = new ArrayList<>();
                for (SubjectEntity item : targetList) {
                    Thread5chEntity t1 = ThreadRepository.getInstance().getThread(item.getKey());
                    if (t1 != null) {
                        if (!t1.isLive()) continue;
                    }
                    mList.add(item);
                }

                return mList;
    }

    /**
     * お気に入りに登録しているスレッドのkeyの一覧を返します。
     *
     * @return favorite key list.
     */
    public List<String> getFavoriteKeys() {
        FavoriteThreadListEntity dsu = favorites.get();
        // Returns null when the cache holds no list entity.
        return (dsu == null) ? null : dsu.getThreadKeys();
    }

    /**
     * お気に入りに登録しているスレッドのリストを返します。
     *
     * @return favorite list.
     */
    public List<SubjectEntity> getFavoriteList() {
        if (favorites == null) return null;
        FavoriteThreadListEntity dsu = favorites.get();
        return (dsu != null) ? dsu.getThreads() : null;
    }

    public void removeFavorite(SubjectEntity thread) {

        if (!favorites.containsThread(thread)) return;

        favorites.removeThread(thread);

        EventBus.getDefault().post(new FavoriteThreadRemovedEvent(thread));

        save();
    }

    public void updateFavorite(SubjectEntity thread) {
        // Requires the cache to already hold a list entity, since updateThread is called on it
        // directly before the whole list is saved.
        FavoriteThreadListEntity dsu = favorites.get();
        dsu.updateThread(thread);

        save();
    }

    public void replaceFavorites(List<SubjectEntity> xList) {
        // Clears the cache, then inserts each thread at its position in xList so the stored order
        // matches the argument. One save follows the whole rebuild.
        favorites.reset();
        int ix = 0;
        for (SubjectEntity p : xList) {
            favorites.insertThread(p, ix++);
        }

        save();
    }

    /**
     * お気に入り登録済みであればスレッド情報を更新します。
     *
     * @param thread SubjectEntity
     */
    public void updateIfFavorite(SubjectEntity thread) {
        Logger.debug("saveSubjectEntity: id=" + thread.getId() + " count=" + thread.getResCount());

        // Non-favorites return here, so only threads already in the cache are updated and saved.
        if (!isFavoriteThread(thread)) return;

        updateFavorite(thread);
    }

    /**
     * スレッド一覧の各スレッドにお気に入りフラグを設定します。
     *
     * @param list スレッド一覧
     */
    public void refreshFavoriteFlags(List<SubjectEntity> list) {
        if (list == null) return;

        for (SubjectEntity item : list) {
            // Writes false as well as true, so a flag left on a reused entity is overwritten.
            // Nothing is saved.
            item.setFav(isFavoriteThread(item));
        }
    }

    public void release() {
    }
}
