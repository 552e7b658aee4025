/*
 * Contract for per-response reaction notes. Each note is addressed by board key, thread key and
 * response number, and the contract covers deleting one, saving one and loading all notes for a
 * thread.
 */
package app.repository;

import io.reactivex.Single;

import java.util.List;

import net.rensania.android.data.entity.MyThreadReactionEntity;

public interface ThreadReactionSource {

    void deleteReaction(String boardKey, int threadKey, int resNumber);

    void saveReactionNote(String boardKey, int threadKey, int resNumber, String note);

    Single<List<MyThreadReactionEntity>> loadReactions(String boardKey, int threadKey);
}
