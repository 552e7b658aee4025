/*
 * Contract for thread data. It covers loading a thread's raw text from an offset, posting a reply
 * with a JSON parameter string, loading reactions with a hideMyAborn flag, and marking a thread
 * read.
 */
package app.repository;

import io.reactivex.Single;

import net.rensania.android.data.entity.ThreadReactionsJson;

public interface ThreadDataSource {
    Single<String> loadThread(String boardKey, int threadId, int offset);

    Single<String> postReply(String boardKey, int threadId, int offset, String jsonParam);



    Single<ThreadReactionsJson> loadThreadReactions(
            String boardKey, int threadKey, boolean hideMyAborn
    );

    void markThreadRead(String boardKey, int threadKey);
}
