/*
 * Room interface for reactions stored per response, keyed by board code, thread number and
 * response number: insert replaces a row on conflict, and the queries delete one response's
 * reactions or list a thread's reactions.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import net.rensania.android.data.entity.MyThreadReactionEntity;

@Dao
public interface ThreadReactionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MyThreadReactionEntity reaction);

    /**
     * Deletes every row that matches all three keys.
     */
    @Query("delete from `my_thread_reactions` where board_code = :boardCode and thread_number = :threadNumber and res_number = :resNumber")
    void deleteReaction(String boardCode, int threadNumber, int resNumber);

    @Query("select * from `my_thread_reactions` where board_code = :boardCode and thread_number = :threadNumber")
    List<MyThreadReactionEntity> getReactions(String boardCode, int threadNumber);
}
