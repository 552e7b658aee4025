/*
 * Room interface for the search history table: insert replaces a row on conflict, getRecent
 * returns at most 100 entries newest first, and the two deletes remove one query's rows or every
 * row.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import net.rensania.android.data.entity.QueryHistoryEntity;

/**
 * 検索履歴
 */
@Dao
public interface QueryHistoryDao {
    /**
     * 検索履歴を取得します.
     * @return 検索履歴
     */
    @Query("select * from query_histories order by search_unixtime desc limit 100")
    List<QueryHistoryEntity> getRecent();

    /**
     * 検索履歴を登録します.
     * @param history 検索履歴
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(QueryHistoryEntity history);

    /**
     * Compares the query text exactly, not as a pattern.
     */
    @Query("delete from query_histories where `query` = :query")
    void deleteByQuery(String query);

    @Query("delete from query_histories")
    void deleteAll();
}
