/*
 * Wraps a remote reaction source and a local store behind a shared instance. Thread pages and
 * replies go straight to the remote source, and each result is mapped to its HTTP response body.
 * Reaction data is fetched remotely and saved locally on success, which also opens a 60-second
 * window during which loadThreadReactions reads the local store instead. markThreadRead triggers
 * such a fetch and discards its result.
 */
package net.rensania.android.data.source;

import android.content.Context;

import androidx.core.util.Preconditions;

import io.reactivex.Single;

import app.repository.ThreadDataSource;

import net.rensania.android.data.entity.ThreadReactionsJson;
import net.rensania.android.data.network.BaseHttpClient;
import net.rensania.android.util.Logger;

import datasource.ThreadReactionsRemoteSource;

import data.repository.ThreadReactionsSource;

public class ThreadReactionsRepository implements ThreadDataSource {

    private final Context context;
    private final ThreadReactionsRemoteSource remoteSource;
    private final ThreadReactionsSource localSource;

    private static ThreadReactionsRepository instance;

    /**
     * One expiry is shared by every board and thread: a fetch for any thread makes all threads
     * read locally for the next 60 seconds.
     */
    private long expiryTime = -1;


    private ThreadReactionsRepository(Context context, ThreadReactionsRemoteSource remoteSource, ThreadReactionsSource localSource) {

        this.localSource = Preconditions.checkNotNull(localSource);
        this.remoteSource = Preconditions.checkNotNull(remoteSource);
        this.context = Preconditions.checkNotNull(context);

    }


    public static ThreadReactionsRepository getInstance(Context context, ThreadReactionsRemoteSource remote, ThreadReactionsSource local) {

        if (instance == null) {
            instance = new ThreadReactionsRepository(context, remote, local);
        }

        return instance;
    }


    @Override
    public void markThreadRead(String board, int thread) {
        // Subscribing here starts the fetch at once. The empty error handler drops failures after
        // fetchAndSave has logged them, so they never reach RxJava's global error handler.
        fetchAndSave(board, thread).subscribe(s -> { }, e -> { });
    }


    @Override
    public Single<String> loadThread(String board, int thread, int start) {

        return this.remoteSource.fetchThreadPage(board, thread, start)
                .map(ThreadReactionsRepository::extractResponseBody)
                ;
    }


    @Override
    public Single<String> postReply(String board, int thread, int from, String field) {

        return this.remoteSource.sendReaction(board, thread, from, field)
                .map(ThreadReactionsRepository::extractResponseText)
                ;
    }


    private static String extractResponseBody(BaseHttpClient.HttpResponse response) throws Exception {

        return response.body;
    }


    private static String extractResponseText(BaseHttpClient.HttpResponse response) throws Exception {

        return response.body;
    }

    @Override
    public Single<ThreadReactionsJson> loadThreadReactions(String board, int thread, boolean refresh) {

        Single<ThreadReactionsJson> src;

        // refresh forces a remote fetch regardless of the window.
        if (refresh || !isCacheValid()) {

            src = fetchAndSave(board, thread);

        } else {

            ThreadReactionsJson model = this.localSource.getThreadReactions(board, thread);
            // Inside the window, a thread that was never saved locally has no entry, so this falls
            // back to a remote fetch.
            if (model == null) {
                src =fetchAndSave(board, thread);
            } else {
                src = Single.just(model);
            }
        }

        return src;
    }

    private boolean isCacheValid() {
        return  System.currentTimeMillis() < expiryTime;
    }

    private Single<ThreadReactionsJson> fetchAndSave(String board, int thread) {

        return this.remoteSource
                .fetchReactions(board, thread)
                .doOnSuccess(s -> onFetched(board, thread, s))
                .doOnError(ThreadReactionsRepository::logError)
                ;
    }

    private static void logError(Throwable error) throws Exception {
        Logger.warn("ThreadReactionsRepository: getAndSave: doOnError " + error.toString());
    }

    private void onFetched(String board, int thread, ThreadReactionsJson entity) throws Exception {
        saveToCache(board, thread, entity);
    }

    private void saveToCache(String board, int thread, ThreadReactionsJson entity) {
        this.localSource.saveThreadReactions(board, thread, entity);
        // Expiry is 60 * 1000 = 60000 ms after this save.
        this.expiryTime = System.currentTimeMillis() + 60 * 1000;
    }

}
