/*
 * Supplies Room with the concrete database: the open helper that creates, migrates and checks the
 * schema, the change tracker, a bulk clear and the DAO instances. createOpenHelper wraps a
 * RoomOpenHelper delegate. On a fresh file it runs createAllTables and the builder callbacks'
 * onCreate. On an older version Room runs the migrations, and onValidateSchema then compares each
 * table with its expected TableInfo. Every open records the database, starts the invalidation
 * tracker and runs the onOpen callbacks. TABLES is shared by dropping, clearing and change
 * tracking, and each DAO getter builds its implementation lazily, once per database.
 */
package net.rensania.android.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.dao.BoardDao;
import app.dao.BoardDaoImpl;
import app.dao.QueryHistoryDao;
import app.dao.QueryHistoryDaoImpl;
import app.dao.ThreadDao;
import app.dao.ThreadDaoImpl;
import app.dao.ThreadReactionDao;
import app.dao.ThreadReactionDaoImpl;
import app.dao.ThreadReactionsDao;
import app.dao.ThreadReactionsDaoImpl;

/**
 * Room implementation of RensaNiaDatabase (the class Room.databaseBuilder looks up by name).
 * Creates the version 5 schema, the same one Migrations builds step by step, checks it after
 * migrations, and hands out the app.dao implementations.
 */
public final class RensaNiaDatabase_Impl extends RensaNiaDatabase {

    /**
     * Must match the version on RensaNiaDatabase; RoomOpenHelper compares it with the stored
     * database version to choose between create, migrate and plain open.
     */
    private static final int VERSION = 5;
    /**
     * Passed as both the identity hash and the legacy hash. RoomOpenHelper stores it in the
     * database on creation, and on open it throws when the stored hash matches neither, so this
     * value must change whenever the schema does.
     */
    private static final String IDENTITY_HASH = "c1b7a5f0e2d94b6c8a3e4f5d6a7b8c90";

    /**
     * Every table must be listed: dropAllTables, clearAllTables and the invalidation tracker all
     * work from this array, so a table left out is never dropped, emptied or observed.
     */
    private static final String[] TABLES = {
            "boards", "threads", "query_histories", "thread_reactions", "my_thread_reactions"
    };

    /**
     * Each DAO is built once, on first use. volatile makes a DAO built by one thread fully visible
     * to other threads that read it without taking the lock.
     */
    private volatile BoardDao boardDao;
    private volatile ThreadDao threadDao;
    private volatile QueryHistoryDao queryHistoryDao;
    private volatile ThreadReactionsDao threadReactionsDao;
    private volatile ThreadReactionDao myThreadReactionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // same tables as after Migrations.migration1To2 .. migration4To5
                db.execSQL("CREATE TABLE IF NOT EXISTS `boards` (`screen_name` TEXT NOT NULL, `name` TEXT NOT NULL, `domain` TEXT NOT NULL, `sub_domain` TEXT NOT NULL, PRIMARY KEY(`screen_name`))");
                // The primary key is the text key column; id is an ordinary INTEGER column, and
                // cached is stored as TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `threads` (`key` TEXT NOT NULL, `id` INTEGER NOT NULL, `board` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `title` TEXT NOT NULL, `status` TEXT NOT NULL, `org_sub_domain` TEXT NOT NULL, `cached` TEXT NOT NULL DEFAULT '0', PRIMARY KEY(`key`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `query_histories` (`query` TEXT NOT NULL, `search_unixtime` INTEGER NOT NULL, PRIMARY KEY(`query`))");
                // reactions is the only nullable column in the schema, which is why its check
                // below passes notNull as false.
                db.execSQL("CREATE TABLE IF NOT EXISTS `thread_reactions` (`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `board_code` TEXT NOT NULL, `thread_number` INTEGER NOT NULL, `reactions` TEXT, UNIQUE(`board_code`, `thread_number`))");
                // The UNIQUE constraint allows one row per board, thread and response number, so a
                // second row for the same triple is a constraint conflict.
                db.execSQL("CREATE TABLE IF NOT EXISTS `my_thread_reactions` (`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `board_code` TEXT NOT NULL, `thread_number` INTEGER NOT NULL, `res_number` INTEGER NOT NULL, `reaction` TEXT NOT NULL DEFAULT 'positive', UNIQUE(`board_code`, `thread_number`, `res_number`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room calls this when it rebuilds the database destructively; dropping followed
                // by createAllTables leaves empty tables of the current schema.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks holds the callbacks added on the Room builder; the null check covers
                // a builder with none.
                if (mCallbacks != null) {
                    for (Callback c : mCallbacks) {
                        c.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The opened database is recorded first, so RoomDatabase and the tracker work with
                // it before the builder's onOpen callbacks run.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback c : mCallbacks) {
                        c.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room's FTS content-sync triggers are removed before the migrations alter tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                RoomOpenHelper.ValidationResult result;
                // Tables are checked in order and the first mismatch is returned, so later tables
                // go unchecked. The last column argument is the column's position in the primary
                // key, with 0 for none; for example, boards has screen_name at 1.
                result = check(db, table("boards",
                        column("screen_name", "TEXT", true, 1),
                        column("name", "TEXT", true, 0),
                        column("domain", "TEXT", true, 0),
                        column("sub_domain", "TEXT", true, 0)));
                if (!result.isValid) return result;
                result = check(db, table("threads",
                        column("key", "TEXT", true, 1),
                        column("id", "INTEGER", true, 0),
                        column("board", "TEXT", true, 0),
                        column("created_at", "INTEGER", true, 0),
                        column("title", "TEXT", true, 0),
                        column("status", "TEXT", true, 0),
                        column("org_sub_domain", "TEXT", true, 0),
                        column("cached", "TEXT", true, 0)));
                if (!result.isValid) return result;
                result = check(db, table("query_histories",
                        column("query", "TEXT", true, 1),
                        column("search_unixtime", "INTEGER", true, 0)));
                if (!result.isValid) return result;
                result = check(db, table("thread_reactions",
                        column("id", "INTEGER", true, 1),
                        column("board_code", "TEXT", true, 0),
                        column("thread_number", "INTEGER", true, 0),
                        column("reactions", "TEXT", false, 0)));
                if (!result.isValid) return result;
                return check(db, table("my_thread_reactions",
                        column("id", "INTEGER", true, 1),
                        column("board_code", "TEXT", true, 0),
                        column("thread_number", "INTEGER", true, 0),
                        column("res_number", "INTEGER", true, 0),
                        column("reaction", "TEXT", true, 0)));
            }
        }, IDENTITY_HASH, IDENTITY_HASH);

        final SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        // The factory comes from the builder configuration, and configuration.name is the database
        // name it opens.
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    private static TableInfo.Column column(String name, String type, boolean notNull, int primaryKeyPosition) {
        return new TableInfo.Column(name, type, notNull, primaryKeyPosition);
    }

    private static TableInfo table(String name, TableInfo.Column... columns) {
        // Columns are keyed by name, the form TableInfo compares; a repeated name would replace
        // the earlier column.
        Map<String, TableInfo.Column> map = new HashMap<>();
        for (TableInfo.Column c : columns) {
            map.put(c.name, c);
        }
        // the UNIQUE constraints are table constraints, not indices Room compares
        return new TableInfo(name, map, new HashSet<TableInfo.ForeignKey>(), new HashSet<TableInfo.Index>());
    }

    private static RoomOpenHelper.ValidationResult check(SupportSQLiteDatabase db, TableInfo expected) {
        // TableInfo.read reads the live table, so a missing table comes back with no columns and
        // fails the comparison.
        final TableInfo existing = TableInfo.read(db, expected.name);
        if (!expected.equals(existing)) {
            // The message names the table and shows the expected and found layouts, which Room
            // reports when validation fails.
            return new RoomOpenHelper.ValidationResult(false, expected.name + "(" + RensaNiaDatabase.class.getName() + ").\n"
                    + " Expected:\n" + expected + "\n"
                    + " Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // With no FTS shadow tables and no views, both maps are empty and only the five base
        // tables are tracked for changes.
        final Map<String, String> shadowTablesMap = new HashMap<>(0);
        final Map<String, java.util.Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction, so either every table is emptied or, if a delete
            // throws, none is.
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even when the deletes failed. The checkpoint copies the WAL into the main file.
            // VACUUM cannot run inside a transaction in SQLite, so it is skipped while an outer
            // transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public BoardDao getBoardDao() {
        // Double-checked locking on this instance: the unlocked check skips the lock once the DAO
        // exists, and the locked check keeps two threads from both building one.
        if (boardDao == null) {
            synchronized (this) {
                if (boardDao == null) {
                    boardDao = new BoardDaoImpl(this);
                }
            }
        }
        return boardDao;
    }

    @Override
    public ThreadDao getThreadDao() {
        if (threadDao == null) {
            synchronized (this) {
                if (threadDao == null) {
                    threadDao = new ThreadDaoImpl(this);
                }
            }
        }
        return threadDao;
    }

    @Override
    public QueryHistoryDao getQueryHistoryDao() {
        if (queryHistoryDao == null) {
            synchronized (this) {
                if (queryHistoryDao == null) {
                    queryHistoryDao = new QueryHistoryDaoImpl(this);
                }
            }
        }
        return queryHistoryDao;
    }

    @Override
    public ThreadReactionsDao getThreadReactionsDao() {
        if (threadReactionsDao == null) {
            synchronized (this) {
                if (threadReactionsDao == null) {
                    threadReactionsDao = new ThreadReactionsDaoImpl(this);
                }
            }
        }
        return threadReactionsDao;
    }

    @Override
    public ThreadReactionDao getMyThreadReactionDao() {
        if (myThreadReactionDao == null) {
            synchronized (this) {
                if (myThreadReactionDao == null) {
                    myThreadReactionDao = new ThreadReactionDaoImpl(this);
                }
            }
        }
        return myThreadReactionDao;
    }
}
