/*
 * Serves thread-state data from a local data.repository.ThreadStateRepository through one shared
 * instance, passing the stored context to each local call. loadThreadState hands each loaded
 * entity to synchronizeState through doOnSuccess, which runs only when a subscriber receives it.
 * loadThreadStateAt returns the local Single for one thread id and number unchanged.
 */
package net.rensania.android.data.source;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

import io.reactivex.Single;

import app.repository.ThreadStateSource;


import net.rensania.android.data.entity.ThreadStateLocalEntity;

public class ThreadStateRepository implements ThreadStateSource {

    private final Context context;
    private final data.repository.ThreadStateRepository localSource;

    private static ThreadStateRepository instance;

    private Object lock = new Object();


    private ThreadStateRepository(Context context, data.repository.ThreadStateRepository localSource) {

        // A null source or context fails here at construction rather than on the first load.
        this.localSource = Preconditions.checkNotNull(localSource);
        this.context = Preconditions.checkNotNull(context);

    }


    /**
     * Later calls return the first instance and ignore their arguments.
     */
    public static ThreadStateRepository getInstance(Context context, data.repository.ThreadStateRepository localSource) {

        if (instance == null) {
            instance = new ThreadStateRepository(context, localSource);
        }

        return instance;
    }


    @Override
    public Single<ThreadStateLocalEntity> loadThreadState() {

        return this.localSource.loadThreadStateEntity(this.context)
            .doOnSuccess(this::onLoaded)
            ;
    }


    private void onLoaded(ThreadStateLocalEntity entity) throws Exception {

        synchronizeState(entity);
    }


    private void synchronizeState(ThreadStateLocalEntity entity) {

        synchronized (lock) {
        }
    }



    @Override
    public Single<ThreadStateLocalEntity.ThreadState> loadThreadStateAt(String threadId, long threadNo) {

        return this.localSource.loadThreadState(this.context, threadId, threadNo);
    }
}
