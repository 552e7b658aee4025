/*
 * Same shape as the aborn.json repository but pointed at "aborn_thread.json": a lazily created
 * shared instance whose loadAbornDefsThread builds a fresh EntityLoader per call and returns its
 * observe() Single.
 */
package data.repository;

import android.content.Context;

import io.reactivex.Single;

import net.rensania.android.data.entity.AbornDefsThreadEntity;
import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;

import app.storage.EntityLoader;

public class AbornDefsThreadRepository {
    private static AbornDefsThreadRepository instance;

    public static AbornDefsThreadRepository getInstance() {
        if (instance == null) {
            instance = new AbornDefsThreadRepository();
        }
        return instance;
    }

    public Single<AbornDefsThreadEntity> loadAbornDefsThread(Context context) {
        return new AbornDefsThreadStorage(context).observe();
    }

    /**
     * A non-static inner class, so each loader is tied to the repository instance; createStorage
     * supplies the file that the inherited loader reads.
     */
    class AbornDefsThreadStorage extends EntityLoader<AbornDefsThreadEntity> {

        public AbornDefsThreadStorage(Context context) {
            super(context, AbornDefsThreadEntity.class);
        }

        @Override
        public Storage createStorage() {
           return new FileStorage(this.context, "json", "aborn_thread.json");
        }
    }

}
