/*
 * Data-access implementation for the `threads` table, built on Room's adapter and query helpers.
 * The constructor prepares a REPLACE insert adapter that maps each entity field to a column.
 * `insert` runs that adapter inside a transaction. `findByKey` binds the key into a pooled query,
 * reads the first matching row column by column, and rebuilds an entity from it. Both methods
 * share only the database handle, and both refuse to run inside a suspending transaction.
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
import java.util.Date;
import java.util.List;

import app.database.DateConverters;
import net.rensania.android.data.entity.Thread5chEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThreadDaoImpl implements ThreadDao {
  // Database handle shared by every adapter and query here; transactions and cursors are all
  // opened through it.
  private final RoomDatabase __db;

  // Insert adapter created once in the constructor and reused by every `insert` call, so the SQL
  // is prepared from a single definition.
  private final EntityInsertionAdapter<Thread5chEntity> __insertionAdapterOfThread5chEntity;

  public ThreadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThread5chEntity = new EntityInsertionAdapter<Thread5chEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique constraint is deleted and the new one
        // written, so saving an entity twice leaves one row rather than throwing.
        return "INSERT OR REPLACE INTO `threads` (`key`,`id`,`board`,`created_at`,`title`,`status`,`org_sub_domain`,`cached`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Thread5chEntity value) {
        // Placeholder order must match the column list in the SQL above. Each nullable field binds
        // SQL NULL instead of calling bindString with null.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // The id comes from a primitive getter, so it is bound directly and can never be NULL.
        stmt.bindLong(2, value.getId());
        // The value from getScreenName is written to the `board` column. `findByKey` reads `board`
        // back into the same constructor slot, so the pairing stays consistent.
        if (value.getScreenName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScreenName());
        }
        // The Date is turned into a nullable Long by the shared static converter, and a null
        // result is stored as SQL NULL.
        final Long _tmp = DateConverters.dateToLong(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatus());
        }
        if (value.getOrgSubDomain() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrgSubDomain());
        }
        if (value.getCached() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCached());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Thread5chEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `threads` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Thread5chEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Thread5chEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `threads` SET `key` = ?,`id` = ?,`board` = ?,`created_at` = ?,`title` = ?,`status` = ?,`org_sub_domain` = ?,`cached` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Thread5chEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getId());
        if (value.getScreenName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScreenName());
        }
        final Long _tmp = DateConverters.dateToLong(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatus());
        }
        if (value.getOrgSubDomain() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrgSubDomain());
        }
        if (value.getCached() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCached());
        }
        if (value.getKey() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getKey());
        }
      }
    };
  }

  // Returns an empty list because the DateConverters methods are called statically, so no
  // converter instance has to be supplied to this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Writes one entity through the REPLACE adapter in its own transaction.
  @Override
  public void insert(final Thread5chEntity arg) {
    // Fails fast if the calling thread is inside a suspending transaction, where this blocking
    // call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfThread5chEntity.insert(arg);
      // Marking success before endTransaction commits the write. If insert throws, this line is
      // skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the row whose `key` equals the argument, or null when none matches. A null key binds
  // NULL, and because `key = NULL` is never true in SQL, that call always returns null.
  @Override
  public Thread5chEntity findByKey(final String key) {
    final String _sql = "select * from `threads` where `key` = ?";
    // Takes a pooled statement sized for one argument; it must be returned with release() in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so SELECT * column order does not matter. A
      // missing column throws instead of returning -1.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "board");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfOrgSubDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "org_sub_domain");
      final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(_cursor, "cached");
      final Thread5chEntity _result;
      // Only the first row is read; any further matches are ignored, and an empty result yields
      // null.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpScreenName;
        if (_cursor.isNull(_cursorIndexOfScreenName)) {
          _tmpScreenName = null;
        } else {
          _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
        }
        final Date _tmpCreatedAt;
        final Long _tmp;
        // created_at is read as a nullable Long first, so a NULL column reaches longToDate as null
        // rather than as 0.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = DateConverters.longToDate(_tmp);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpOrgSubDomain;
        if (_cursor.isNull(_cursorIndexOfOrgSubDomain)) {
          _tmpOrgSubDomain = null;
        } else {
          _tmpOrgSubDomain = _cursor.getString(_cursorIndexOfOrgSubDomain);
        }
        // The constructor takes seven values; `cached` is not among them and is set separately
        // just below.
        _result = new Thread5chEntity(_tmpKey,_tmpId,_tmpScreenName,_tmpCreatedAt,_tmpTitle,_tmpStatus,_tmpOrgSubDomain);
        final String _tmpCached;
        if (_cursor.isNull(_cursorIndexOfCached)) {
          _tmpCached = null;
        } else {
          _tmpCached = _cursor.getString(_cursorIndexOfCached);
        }
        _result.setCached(_tmpCached);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both run whether the read succeeds or throws, closing the cursor and returning the
      // statement to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
