package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import net.rensania.android.data.entity.Board5chEntity;

/**
 * [Dao] 5ch の掲示板
 */
@Dao
public interface BoardDao {
    /**
     * 5ch の掲示板を Room に登録します.
     * @param boards 掲示板のリスト
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Board5chEntity> boards);

    /**
     * Room に登録されている 5ch の掲示板をすべて取得します.
     * @return 掲示板のリスト
     */
    @Query("select * from `boards`")
    List<Board5chEntity> getAll();

    /**
     * Room に登録されている 5ch の掲示板を sn で取得します.
     * @param screenName スクリーン名
     * @return 掲示板
     */
    @Query("select * from `boards` where `screen_name` = :screenName")
    Board5chEntity findByScreenName(String screenName);

    /**
     * Substring match, e.g. "news" becomes the pattern '%news%'. A % or _ inside boardName also
     * acts as a wildcard. SQLite's LIKE ignores ASCII case by default.
     */
    @Query("select * from `boards` where `name` LIKE '%' || :boardName || '%'")
    List<Board5chEntity> searchByName(String boardName);
}
