/*
 * Room interface for thread records: insert replaces a row on conflict, and findByKey fetches one
 * record by its key column.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import net.rensania.android.data.entity.Thread5chEntity;

@Dao
public interface ThreadDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Thread5chEntity thread);

    @Query("select * from `threads` where `key` = :key")
    Thread5chEntity findByKey(String key);
}
