/*
 * Caches one IkioiApiEntity fetched through IkioiApiRemoteSource for five minutes, behind a shared
 * instance. loadIkioi returns the cached entity while it is fresh. Otherwise it returns the remote
 * Single, whose success stores the entity and restarts the five-minute window. refresh only marks
 * the cache stale, so the next loadIkioi goes remote.
 */
package net.rensania.android.data.source;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

import io.reactivex.Single;

import app.repository.IkioiDataSource;

import net.rensania.android.data.entity.IkioiApiEntity;

import datasource.IkioiApiRemoteSource;

public class IkioiApiRepository implements IkioiDataSource {

    private final Context context;
    private final IkioiApiRemoteSource remoteSource;
    private static IkioiApiRepository instance;

    /**
     * True from construction until a fetch succeeds, and set again by refresh.
     */
    private boolean stale;
    private long cacheTime = -1;
    private IkioiApiEntity cachedEntity;


    private IkioiApiRepository(Context context, IkioiApiRemoteSource remoteSource) {

        this.remoteSource = Preconditions.checkNotNull(remoteSource);
        this.context = Preconditions.checkNotNull(context);

        this.stale = true;
    }


    public static IkioiApiRepository getInstance(Context context, IkioiApiRemoteSource dataSource) {

        if (instance == null) {
            instance = new IkioiApiRepository(context, dataSource);
        }

        return instance;
    }


    @Override
    public void refresh() {
        this.stale = true;
    }


    private boolean isCacheValid() {
        return this.cachedEntity != null && System.currentTimeMillis() < this.cacheTime;
    }


    @Override
    public Single<IkioiApiEntity> loadIkioi() {

        if (this.stale || !isCacheValid()) {

            // The cache changes only when a subscriber receives the value; a Single that is never
            // subscribed leaves it untouched.
            return fetchRemote()
                    ;
        }


        return Single.just(this.cachedEntity);
    }


    private Single<IkioiApiEntity> fetchRemote() {

        return this.remoteSource
                .loadIkioi()
                .doOnSuccess(this::onFetched)
                ;
    }


    private void onFetched(IkioiApiEntity entity) throws Exception {
        saveToCache(entity);
    }


    private void saveToCache(IkioiApiEntity entity) {

        this.cachedEntity = entity;

        this.stale = false;
        // Expiry is 1000 * 5 * 60 = 300000 ms, five minutes after the fetch succeeded.
        this.cacheTime = System.currentTimeMillis() + 1000 * 5 * 60;
    }

}
