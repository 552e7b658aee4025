/*
 * Implements BoardDao over a RoomDatabase for the boards table, whose columns are screen_name,
 * name, domain and sub_domain. The constructor prepares an insertion adapter with an INSERT OR
 * REPLACE statement, and insert reuses it to write a whole list inside one transaction. The three
 * read methods follow one pattern: acquire a pooled RoomSQLiteQuery, bind its arguments, run it
 * through DBUtil.query, resolve column indexes by name, copy each row into a Board5chEntity, then
 * close the cursor and release the query in finally. Each method calls the database's
 * assertNotSuspendingTransaction check before touching the database.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.rensania.android.data.entity.Board5chEntity;

public final class BoardDaoImpl implements BoardDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insert for every entity in the list.
   */
  private final EntityInsertionAdapter<Board5chEntity> __insertionAdapterOfBoard5chEntity;

  public BoardDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBoard5chEntity = new EntityInsertionAdapter<Board5chEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides with an existing primary or unique key is deleted
        // and written again, so inserting a board a second time updates its name and domains
        // instead of failing.
        return "INSERT OR REPLACE INTO `boards` (`screen_name`,`name`,`domain`,`sub_domain`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Board5chEntity value) {
        // Placeholders are 1-based and follow the column list above. Each nullable string is bound
        // as SQL NULL instead of being passed to bindString.
        if (value.getScreenName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getScreenName());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDomain() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDomain());
        }
        if (value.getSubDomain() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubDomain());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Board5chEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `boards` WHERE `screen_name` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Board5chEntity value) {
        if (value.getScreenName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getScreenName());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Board5chEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `boards` SET `screen_name` = ?,`name` = ?,`domain` = ?,`sub_domain` = ? WHERE `screen_name` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Board5chEntity value) {
        if (value.getScreenName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getScreenName());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDomain() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDomain());
        }
        if (value.getSubDomain() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubDomain());
        }
        if (value.getScreenName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScreenName());
        }
      }
    };
  }

  @Override
  public void insert(final List<Board5chEntity> boards) {
    // Room checks that this blocking call is not made inside a suspending transaction, and it does
    // so before the transaction opens.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call, so the table never keeps half
    // a list. An empty list commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBoard5chEntity.insert(boards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Board5chEntity> getAll() {
    final String _sql = "select * from `boards`";
    // The second argument is the number of bind arguments, which is zero because this query takes
    // none. The statement comes from Room's pool and must be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop, so the column order of select * does
      // not matter. A column missing from the result throws.
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
      final int _cursorIndexOfSubDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_domain");
      // The list is sized from the row count so it does not grow while filling. An empty table
      // yields an empty list, never null.
      final List<Board5chEntity> _result = new ArrayList<Board5chEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Board5chEntity _item;
        final String _tmpScreenName;
        // A SQL NULL is mapped to Java null explicitly before the entity is built.
        if (_cursor.isNull(_cursorIndexOfScreenName)) {
          _tmpScreenName = null;
        } else {
          _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDomain;
        if (_cursor.isNull(_cursorIndexOfDomain)) {
          _tmpDomain = null;
        } else {
          _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
        }
        final String _tmpSubDomain;
        if (_cursor.isNull(_cursorIndexOfSubDomain)) {
          _tmpSubDomain = null;
        } else {
          _tmpSubDomain = _cursor.getString(_cursorIndexOfSubDomain);
        }
        _item = new Board5chEntity(_tmpScreenName,_tmpName,_tmpDomain,_tmpSubDomain);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception. Closing frees the cursor and release returns the query
      // object to the pool, so it must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Board5chEntity findByScreenName(final String screenName) {
    final String _sql = "select * from `boards` where `screen_name` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null screen name is bound as NULL. Because screen_name = NULL is never true in SQL, such a
    // call returns null.
    if (screenName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, screenName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
      final int _cursorIndexOfSubDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_domain");
      final Board5chEntity _result;
      // Only the first row is read. When no row matches, the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpScreenName;
        if (_cursor.isNull(_cursorIndexOfScreenName)) {
          _tmpScreenName = null;
        } else {
          _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDomain;
        if (_cursor.isNull(_cursorIndexOfDomain)) {
          _tmpDomain = null;
        } else {
          _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
        }
        final String _tmpSubDomain;
        if (_cursor.isNull(_cursorIndexOfSubDomain)) {
          _tmpSubDomain = null;
        } else {
          _tmpSubDomain = _cursor.getString(_cursorIndexOfSubDomain);
        }
        _result = new Board5chEntity(_tmpScreenName,_tmpName,_tmpDomain,_tmpSubDomain);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Board5chEntity> searchByName(final String boardName) {
    // The argument is wrapped as '%' || ? || '%', which makes a substring match: boardName "news"
    // becomes '%news%' and matches a name such as "livenews". SQLite LIKE ignores ASCII case by
    // default, and % or _ inside the argument still act as wildcards. An empty string matches
    // every non-null name, and a null argument makes the pattern NULL, so no row matches.
    final String _sql = "select * from `boards` where `name` LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (boardName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, boardName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
      final int _cursorIndexOfSubDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_domain");
      final List<Board5chEntity> _result = new ArrayList<Board5chEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Board5chEntity _item;
        final String _tmpScreenName;
        if (_cursor.isNull(_cursorIndexOfScreenName)) {
          _tmpScreenName = null;
        } else {
          _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDomain;
        if (_cursor.isNull(_cursorIndexOfDomain)) {
          _tmpDomain = null;
        } else {
          _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
        }
        final String _tmpSubDomain;
        if (_cursor.isNull(_cursorIndexOfSubDomain)) {
          _tmpSubDomain = null;
        } else {
          _tmpSubDomain = _cursor.getString(_cursorIndexOfSubDomain);
        }
        _item = new Board5chEntity(_tmpScreenName,_tmpName,_tmpDomain,_tmpSubDomain);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column maps straight to String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
