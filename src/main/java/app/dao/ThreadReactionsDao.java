/*
 * Room DAO contract for the `thread_reactions` table: it replaces a reactions row on insert and
 * looks one up by its board code and thread number.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import net.rensania.android.data.entity.ThreadReactionsEntity;

@Dao
public interface ThreadReactionsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ThreadReactionsEntity threadReactionsEntity);

    /**
     * If several rows share the pair, only the first one read is returned.
     */
    @Query("select * from `thread_reactions` where board_code = :boardCode and thread_number = :threadNumber")
    ThreadReactionsEntity findByBoardAndThread(String boardCode, int threadNumber);

}
