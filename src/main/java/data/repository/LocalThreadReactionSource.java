/*
 * Keeps per-post reaction rows in the database's reaction DAO, keyed by board, thread number and
 * post number. init must be called before getInstance. Reads, writes and deletes go straight to
 * the DAO, with nothing cached here.
 */
package data.repository;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.data.database.RensaNiaDatabase;
import net.rensania.android.data.entity.MyThreadReactionEntity;
import net.rensania.android.util.Logger;

public class LocalThreadReactionSource {

    private static LocalThreadReactionSource instance;

    private final RensaNiaDatabase database;

    private LocalThreadReactionSource(RensaNiaDatabase database) {
        this.database = database;
    }

    /**
     * Only the first call takes effect; later calls with another database are ignored.
     */
    public static void init(RensaNiaDatabase database) {
        if (instance == null) {
            instance = new LocalThreadReactionSource(database);
        }
    }

    public static LocalThreadReactionSource getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Local data source is not configured.");
        }
        return instance;
    }

    public void deleteThreadReaction(String boardUrl, int threadId, int resNumber) {
        Logger.debugf("<TRACK> delete %s %s %s", boardUrl, threadId, resNumber);
        database.getMyThreadReactionDao().deleteReaction(boardUrl, threadId, resNumber);
    }

    @NonNull
    public List<MyThreadReactionEntity> getThreadReactions(String boardUrl, int threadId) {
        List<MyThreadReactionEntity> threads = database.getMyThreadReactionDao().getReactions(boardUrl, threadId);
        // A null DAO result becomes a new empty list, so the @NonNull contract holds.
        if (threads == null) {
            return new ArrayList<>();
        }
        return threads;
    }

    /**
     * The int reaction argument is stored as the res number, and type is stored as the reaction
     * text.
     */
    public void saveThreadReaction(String boardUrl, int threadId, int reaction, String type) {
        MyThreadReactionEntity entity = new MyThreadReactionEntity();
        entity.setBoardCode(boardUrl);
        entity.setThreadNumber(threadId);
        entity.setResNumber(reaction);
        entity.setReaction(type);
        database.getMyThreadReactionDao().insert(entity);
    }

}
