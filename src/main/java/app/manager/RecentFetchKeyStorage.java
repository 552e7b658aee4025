/*
 * Holds the most recently fetched subject key list and persists it through
 * RecentFetchSubjectKeyListLoader. The constructor starts an asynchronous load, and a non-null
 * result replaces the held entity. addKeys replaces the key list with the given one and saves
 * asynchronously. clear sets the entity to null.
 */
package app.manager;

import android.content.Context;

import java.util.List;

import net.rensania.android.model.entity.RecentFetchSubjectKeyListEntity;
import net.rensania.android.util.Logger;

import app.storage.LoadCallback;
import app.storage.RecentFetchSubjectKeyListLoader;
import app.storage.SaveCallback;

public class RecentFetchKeyStorage extends StorageBase {

    private RecentFetchSubjectKeyListEntity recentKeys = new RecentFetchSubjectKeyListEntity();

    protected RecentFetchKeyStorage(Context context) {
        super(context);

        load();
    }

    private void load() {
        Logger.verbose("load: load storage.");

        new RecentFetchSubjectKeyListLoader(context).loadAsync(new LoadCallback<RecentFetchSubjectKeyListEntity>() {
            @Override
            public void onError(String message) {
                Logger.debug("load: onLoadError");
            }

            @Override
            public void onLoaded(RecentFetchSubjectKeyListEntity data) {
                Logger.verbose("load: onLoaded ");
                if(data == null) return;

                synchronized (recentKeys) {
                    recentKeys = data;
                }
            }
        });
    }

    private void save() {
        synchronized (recentKeys) {
            // The save callbacks only log, and a failed save leaves the in-memory list as it is.
            new RecentFetchSubjectKeyListLoader(context).saveAsync(recentKeys, new SaveCallback() {
                @Override
                public void onSaved() {
                    Logger.verbose("save: onSaved");
                }

                @Override
                public void onError(String message) {
                    Logger.warn("save: onSaveError");
                }
            });
        }
    }

    public void clear() {
        recentKeys = null;
    }

    /**
     * Reads from whichever entity is held at the time, which is the initial empty one until the
     * load completes.
     */
    public List<String> getKeys() {
        return recentKeys.getSubjectKeys();
    }

    public void addKeys(List<String> list) {
        if(list == null) return;
        // Replaces the stored keys wholesale rather than appending to them. A null list is ignored
        // and nothing is saved.
        recentKeys.setSubjectKeys(list);
        save();
    }
}
