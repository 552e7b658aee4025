/*
 * Contract for loading the stored thread state, either the whole entity or the state of one thread
 * by its board key and thread key.
 */
package app.repository;

import io.reactivex.Single;

import net.rensania.android.data.entity.ThreadStateLocalEntity;

public interface ThreadStateSource {
    Single<ThreadStateLocalEntity.ThreadState> loadThreadStateAt(String boardKey, long threadKey);

    Single<ThreadStateLocalEntity> loadThreadState();
}
