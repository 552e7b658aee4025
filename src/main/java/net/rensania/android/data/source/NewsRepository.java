/*
 * Keeps the last NewsApiEntity from a remote NewsDataSource for five minutes, behind a shared
 * instance. loadNews serves the cached value while it is fresh and not marked stale. Otherwise it
 * returns the remote Single, whose success replaces the cache. clearNews marks the cache stale but
 * keeps the entity.
 */
package net.rensania.android.data.source;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

import io.reactivex.Single;

import app.repository.NewsDataSource;

import net.rensania.android.data.entity.NewsApiEntity;

public class NewsRepository implements NewsDataSource {

    private final Context context;
    private final NewsDataSource remoteSource;
    private static NewsRepository instance;

    private boolean stale;
    private long cacheTime = -1;
    private NewsApiEntity cachedEntity;


    private NewsRepository(Context context, NewsDataSource remoteSource) {

        this.remoteSource = Preconditions.checkNotNull(remoteSource);
        this.context = Preconditions.checkNotNull(context);
        this.stale = true;
    }


    /**
     * Only the first call's context and source are used; later arguments are ignored.
     */
    public static NewsRepository getInstance(Context context, NewsDataSource dataSource) {

        if (instance == null) {
            instance = new NewsRepository(context, dataSource);
        }

        return instance;
    }


    @Override
    public void clearNews() {
        this.stale = true;
    }


    private boolean isCacheValid() {
        // cacheTime starts at -1 and cachedEntity at null, so this stays false until a fetch
        // succeeds.
        return this.cachedEntity != null && System.currentTimeMillis() < this.cacheTime;
    }


    @Override
    public Single<NewsApiEntity> loadNews() {

        if (this.stale || !isCacheValid()) {

            return fetchRemote()
                    ;

        } else {
            return Single.just(this.cachedEntity);
        }
    }


    private Single<NewsApiEntity> fetchRemote() {

        return this.remoteSource
                .loadNews()
                .doOnSuccess(this::onFetched)
                ;
    }


    private void onFetched(NewsApiEntity entity) throws Exception {
        saveToCache(entity);
    }


    private void saveToCache(NewsApiEntity model) {

        this.cachedEntity = model;

        this.stale = false;
        // The new expiry is the fetch time plus 300000 ms, five minutes.
        this.cacheTime = System.currentTimeMillis() + 1000 * 5 * 60;
    }

}
