/*
 * Implements the thread reaction contract on top of one local reaction store held by a shared
 * instance. Delete and save calls go straight to the store. Loading reads the store synchronously
 * and wraps the result in a Single.
 */
package app.repository;

import android.content.Context;

import androidx.core.util.Preconditions;

import io.reactivex.Single;

import java.util.List;

import net.rensania.android.data.entity.MyThreadReactionEntity;

import data.repository.LocalThreadReactionSource;

public class ThreadReactionRepository implements ThreadReactionSource {

    private static ThreadReactionRepository INSTANCE = null;

    private final Context context;
    private final LocalThreadReactionSource store;

    /**
     * The store is checked first, then the context. A null argument throws before INSTANCE is
     * assigned, so INSTANCE stays null and a later getInstance call can try again.
     */
    private ThreadReactionRepository(Context context, LocalThreadReactionSource store) {
        this.store = Preconditions.checkNotNull(store);
        this.context = Preconditions.checkNotNull(context);
    }

    public static ThreadReactionRepository getInstance(Context context, LocalThreadReactionSource store) {
        if (INSTANCE == null) {
            INSTANCE = new ThreadReactionRepository(context, store);
        }
        return INSTANCE;
    }

    @Override
    public void deleteReaction(String boardKey, int threadKey, int resNumber) {
        store.deleteThreadReaction(boardKey, threadKey, resNumber);
    }

    @Override
    public void saveReactionNote(String boardKey, int threadKey, int resNumber, String note) {
        store.saveThreadReaction(boardKey, threadKey, resNumber, note);
    }

    @Override
    public Single<List<MyThreadReactionEntity>> loadReactions(String boardKey, int threadKey) {
        // Single.just takes a value that is already computed, so the store is read when
        // loadReactions is called, not when the Single is subscribed.
        return Single.just(store.getThreadReactions(boardKey, threadKey));
    }
}
