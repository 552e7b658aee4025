/*
 * Caches a thread's reactions in the database as one JSON string per board and thread.
 * saveThreadReactions serializes the ThreadReactionsJson with Gson and inserts a row.
 * getThreadReactions finds that row and has the entity parse the string back. init must come
 * before getInstance, and only its first call takes effect.
 */
package data.repository;

import com.google.gson.Gson;

import net.rensania.android.data.database.RensaNiaDatabase;
import net.rensania.android.data.entity.ThreadReactionsEntity;
import net.rensania.android.data.entity.ThreadReactionsJson;
import net.rensania.android.util.Logger;

public class ThreadReactionsSource  {

    private static ThreadReactionsSource instance;

    private final RensaNiaDatabase database;

    private ThreadReactionsSource(RensaNiaDatabase database) {
        this.database = database;
    }

    public static void init(RensaNiaDatabase database) {
        if (instance == null) {
            instance = new ThreadReactionsSource(database);
        }
    }

    public static ThreadReactionsSource getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Local data source is not configured.");
        }
        return instance;
    }

    public ThreadReactionsJson getThreadReactions(String boardUrl, int threadId) {
        Logger.debug("<TRACK> retrieve from local storage.");
        ThreadReactionsEntity entity = database
                .getThreadReactionsDao()
                .findByBoardAndThread(boardUrl, threadId);

        // No stored row yields null, so callers must handle a missing cache entry.
        if(entity == null) {
            return null;
        }else{
            return entity.parseReactions();
        }
    }

    public void saveThreadReactions(
            String boardUrl, int threadId,
            ThreadReactionsJson reactionsJson) {
        // A new Gson is made on each save, and the whole object is written as one JSON string into
        // the entity's reactions field.
        Gson gson = new Gson();
        String json = gson.toJson(reactionsJson);
        ThreadReactionsEntity entity = new ThreadReactionsEntity();
        entity.setBoardCode(boardUrl);
        entity.setThreadNumber(threadId);
        entity.setReactions(json);
        database.getThreadReactionsDao().insert(entity);
    }

}
