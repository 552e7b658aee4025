/*
 * Loads and saves RecentFetchSubjectKeyListEntity in "subject_recent_fetch.json". A new
 * FileStorage is created with the "json" argument for every load and save that EntityLoader
 * performs.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.RecentFetchSubjectKeyListEntity;

public class RecentFetchSubjectKeyListLoader extends EntityLoader<RecentFetchSubjectKeyListEntity> {
    public RecentFetchSubjectKeyListLoader(Context context) {
        super(context, RecentFetchSubjectKeyListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "subject_recent_fetch.json");
    }
}
