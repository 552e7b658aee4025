/*
 * Hands out one lazily created repository that reads the stored entity from the FileStorage named
 * by "json" and "aborn.json". Each loadAbornDefs call builds a new loader bound to the given
 * Context and returns that loader's observe() Single, so the repository itself keeps no loaded
 * data between calls.
 */
package data.repository;

import android.content.Context;

import io.reactivex.Single;

import net.rensania.android.data.entity.AbornDefsResEntity;
import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;

import app.storage.EntityLoader;

public class AbornDefsRepository {
    private static AbornDefsRepository instance;

    public static AbornDefsRepository getInstance() {
        if (instance == null) {
            instance = new AbornDefsRepository();
        }
        return instance;
    }

    public Single<AbornDefsResEntity> loadAbornDefs(Context context) {
        return new AbornDefsStorage(context).observe();
    }

    class AbornDefsStorage extends EntityLoader<AbornDefsResEntity> {

        public AbornDefsStorage(Context context) {
            super(context, AbornDefsResEntity.class);
        }

        @Override
        public Storage createStorage() {
            return new FileStorage(this.context, "json", "aborn.json");
        }
    }
}
