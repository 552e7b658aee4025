/*
 * Implements ThreadReactionDao over a RoomDatabase for the my_thread_reactions table, where each
 * row ties a reaction string to a board code, a thread number and a response number. insert writes
 * through a prepared INSERT OR REPLACE adapter inside a transaction. deleteReaction reuses one
 * shared compiled delete, acquiring it per call and releasing it in finally. getReactions reads
 * every reaction of one thread into MyThreadReactionEntity objects.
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

import net.rensania.android.data.entity.MyThreadReactionEntity;

public final class ThreadReactionDaoImpl implements ThreadReactionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MyThreadReactionEntity> __insertionAdapterOfMyThreadReactionEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReaction;

  public ThreadReactionDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyThreadReactionEntity = new EntityInsertionAdapter<MyThreadReactionEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity that still has id 0 lets SQLite
        // choose its id. A nonzero id, for example 7, targets the row with id 7 and overwrites it
        // under OR REPLACE.
        return "INSERT OR REPLACE INTO `my_thread_reactions` (`id`,`board_code`,`thread_number`,`res_number`,`reaction`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final MyThreadReactionEntity value) {
        // The id is bound unchanged; the SQL above, not this code, maps 0 to NULL.
        stmt.bindLong(1, value.getId());
        if (value.getBoardCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBoardCode());
        }
        // Thread and response numbers are ints widened to long for binding, so they are never
        // NULL.
        stmt.bindLong(3, value.getThreadNumber());
        stmt.bindLong(4, value.getResNumber());
        if (value.getReaction() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReaction());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<MyThreadReactionEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `my_thread_reactions` SET `id` = ?,`board_code` = ?,`thread_number` = ?,`res_number` = ?,`reaction` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final MyThreadReactionEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getBoardCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBoardCode());
        }
        stmt.bindLong(3, value.getThreadNumber());
        stmt.bindLong(4, value.getResNumber());
        if (value.getReaction() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReaction());
        }
        stmt.bindLong(6, value.getId());
      }
    };
    // Built once and reused. deleteReaction must release it after every call.
    this.__preparedStmtOfDeleteReaction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `my_thread_reactions` where board_code = ? and thread_number = ? and res_number = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MyThreadReactionEntity reaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyThreadReactionEntity.insert(reaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReaction(final String boardCode, final int threadNumber, final int resNumber) {
    __db.assertNotSuspendingTransaction();
    // All three keys are bound before the transaction opens. A null board code binds NULL, and
    // then no row matches.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReaction.acquire();
    if (boardCode == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, boardCode);
    }
    _stmt.bindLong(2, threadNumber);
    _stmt.bindLong(3, resNumber);
    __db.beginTransaction();
    try {
      // Deletes every row with these three keys, so all reactions on one response are removed
      // together. Zero matches is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after endTransaction, so the shared statement is returned even when
      // the delete throws.
      __preparedStmtOfDeleteReaction.release(_stmt);
    }
  }

  @Override
  public List<MyThreadReactionEntity> getReactions(final String boardCode,
      final int threadNumber) {
    // Filters only by board and thread, so the result holds reactions for every response number in
    // that thread, in no defined order.
    final String _sql = "select * from `my_thread_reactions` where board_code = ? and thread_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (boardCode == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, boardCode);
    }
    _statement.bindLong(2, threadNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBoardCode = CursorUtil.getColumnIndexOrThrow(_cursor, "board_code");
      final int _cursorIndexOfThreadNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_number");
      final int _cursorIndexOfResNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "res_number");
      final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
      // The result is an empty list, not null, when the thread has no reactions.
      final List<MyThreadReactionEntity> _result = new ArrayList<MyThreadReactionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyThreadReactionEntity _item;
        // Unlike the board and history entities, this one is built with a no-argument constructor
        // and filled through setters.
        _item = new MyThreadReactionEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBoardCode;
        if (_cursor.isNull(_cursorIndexOfBoardCode)) {
          _tmpBoardCode = null;
        } else {
          _tmpBoardCode = _cursor.getString(_cursorIndexOfBoardCode);
        }
        _item.setBoardCode(_tmpBoardCode);
        final int _tmpThreadNumber;
        // Read with getInt to match the int thread and response numbers used as query parameters.
        _tmpThreadNumber = _cursor.getInt(_cursorIndexOfThreadNumber);
        _item.setThreadNumber(_tmpThreadNumber);
        final int _tmpResNumber;
        _tmpResNumber = _cursor.getInt(_cursorIndexOfResNumber);
        _item.setResNumber(_tmpResNumber);
        final String _tmpReaction;
        if (_cursor.isNull(_cursorIndexOfReaction)) {
          _tmpReaction = null;
        } else {
          _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
        }
        _item.setReaction(_tmpReaction);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column maps to a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
