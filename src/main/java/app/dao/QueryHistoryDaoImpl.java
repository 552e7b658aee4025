/*
 * Implements QueryHistoryDao over a RoomDatabase for the query_histories table. The constructor
 * builds an insertion adapter and two SharedSQLiteStatement objects whose compiled deletes are
 * reused across calls. Each write acquires its statement, runs inside a transaction and releases
 * the statement in finally. getRecent reads through a pooled RoomSQLiteQuery and maps each row to
 * a QueryHistoryEntity.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.rensania.android.data.entity.QueryHistoryEntity;

public final class QueryHistoryDaoImpl implements QueryHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<QueryHistoryEntity> __insertionAdapterOfQueryHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByQuery;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public QueryHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQueryHistoryEntity = new EntityInsertionAdapter<QueryHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // On a key collision the old row is replaced, so inserting an entry that already exists
        // overwrites its search_unixtime instead of failing.
        return "INSERT OR REPLACE INTO `query_histories` (`query`,`search_unixtime`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final QueryHistoryEntity value) {
        if (value.getQuery() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQuery());
        }
        // The time is a primitive long, so it is always bound and never NULL.
        stmt.bindLong(2, value.getSearchUnixtime());
      }
    };
    new EntityDeletionOrUpdateAdapter<QueryHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `query_histories` WHERE `query` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final QueryHistoryEntity value) {
        if (value.getQuery() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQuery());
        }
      }
    };
    // Created once. acquire hands out the same compiled statement when it is free, so
    // deleteByQuery must release it after each use.
    this.__preparedStmtOfDeleteByQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from query_histories where `query` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from query_histories";
        return _query;
      }
    };
  }

  @Override
  public List<QueryHistoryEntity> getRecent() {
    // Returns rows newest first, capped at 100. Older rows stay in the table and are only left out
    // of this result.
    final String _sql = "select * from query_histories order by search_unixtime desc limit 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
      final int _cursorIndexOfSearchUnixtime = CursorUtil.getColumnIndexOrThrow(_cursor, "search_unixtime");
      final List<QueryHistoryEntity> _result = new ArrayList<QueryHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueryHistoryEntity _item;
        final String _tmpQuery;
        if (_cursor.isNull(_cursorIndexOfQuery)) {
          _tmpQuery = null;
        } else {
          _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
        }
        final long _tmpSearchUnixtime;
        // Read without a null check because the entity takes a primitive long.
        _tmpSearchUnixtime = _cursor.getLong(_cursorIndexOfSearchUnixtime);
        _item = new QueryHistoryEntity(_tmpQuery,_tmpSearchUnixtime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final QueryHistoryEntity history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQueryHistoryEntity.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByQuery(final String query) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction opens. A null query binds NULL, and query =
    // NULL matches no row, so nothing is deleted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByQuery.acquire();
    if (query == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, query);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored, so deleting a query that is not stored is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in finally, so a failed delete still returns the statement
      // for the next call.
      __preparedStmtOfDeleteByQuery.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement. On an empty table it deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
