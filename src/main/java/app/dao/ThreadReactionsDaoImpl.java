/*
 * Room implementation of the reactions DAO. The constructor builds a REPLACE insert adapter that
 * maps an entity's id, board code, thread number and reactions text to columns. `insert` runs it
 * in a transaction. `findByBoardAndThread` binds both lookup values into a pooled query and
 * rebuilds an entity through its setters from the first matching row. Both methods use the one
 * database handle and reject calls made inside a suspending transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import net.rensania.android.data.entity.ThreadReactionsEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThreadReactionsDaoImpl implements ThreadReactionsDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every `insert` call.
  private final EntityInsertionAdapter<ThreadReactionsEntity> __insertionAdapterOfThreadReactionsEntity;

  public ThreadReactionsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThreadReactionsEntity = new EntityInsertionAdapter<ThreadReactionsEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity with the default id leaves id assignment
        // to SQLite when the column is an integer primary key. For example, id 0 stores NULL,
        // while id 42 replaces any row already holding 42.
        return "INSERT OR REPLACE INTO `thread_reactions` (`id`,`board_code`,`thread_number`,`reactions`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThreadReactionsEntity value) {
        // The id is always bound as a number. The SQL's nullif, not this code, decides whether it
        // becomes NULL.
        stmt.bindLong(1, value.getId());
        if (value.getBoardCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBoardCode());
        }
        // The thread number is an int widened to long for binding; it is never NULL.
        stmt.bindLong(3, value.getThreadNumber());
        if (value.getReactions() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReactions());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<ThreadReactionsEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `thread_reactions` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThreadReactionsEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<ThreadReactionsEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `thread_reactions` SET `id` = ?,`board_code` = ?,`thread_number` = ?,`reactions` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThreadReactionsEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getBoardCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBoardCode());
        }
        stmt.bindLong(3, value.getThreadNumber());
        if (value.getReactions() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReactions());
        }
        stmt.bindLong(5, value.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Writes one entity in its own transaction. If the adapter throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the write back.
  @Override
  public void insert(final ThreadReactionsEntity threadReactionsEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfThreadReactionsEntity.insert(threadReactionsEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up reactions by board code and thread number, returning null when no row matches. A null
  // boardCode binds NULL, and `board_code = NULL` never matches, so that call always returns null.
  @Override
  public ThreadReactionsEntity findByBoardAndThread(final String boardCode, final int threadNumber) {
    final String _sql = "select * from `thread_reactions` where board_code = ? and thread_number = ?";
    // Pooled statement sized for two arguments, released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (boardCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, boardCode);
    }
    _argIndex = 2;
    // Placeholder 2 takes the thread number as a long, matching the integer column read back with
    // getInt.
    _statement.bindLong(_argIndex, threadNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name and throw if absent, so the table's column order is
      // irrelevant.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBoardCode = CursorUtil.getColumnIndexOrThrow(_cursor, "board_code");
      final int _cursorIndexOfThreadNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_number");
      final int _cursorIndexOfReactions = CursorUtil.getColumnIndexOrThrow(_cursor, "reactions");
      final ThreadReactionsEntity _result;
      // Only the first row is used; additional matching rows are ignored.
      if(_cursor.moveToFirst()) {
        // Unlike the threads DAO, the entity is built with the no-argument constructor and filled
        // through setters.
        _result = new ThreadReactionsEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpBoardCode;
        if (_cursor.isNull(_cursorIndexOfBoardCode)) {
          _tmpBoardCode = null;
        } else {
          _tmpBoardCode = _cursor.getString(_cursorIndexOfBoardCode);
        }
        _result.setBoardCode(_tmpBoardCode);
        final int _tmpThreadNumber;
        _tmpThreadNumber = _cursor.getInt(_cursorIndexOfThreadNumber);
        _result.setThreadNumber(_tmpThreadNumber);
        final String _tmpReactions;
        if (_cursor.isNull(_cursorIndexOfReactions)) {
          _tmpReactions = null;
        } else {
          _tmpReactions = _cursor.getString(_cursorIndexOfReactions);
        }
        _result.setReactions(_tmpReactions);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Always closes the cursor and returns the statement to the pool, even after an exception.
      _cursor.close();
      _statement.release();
    }
  }
}
