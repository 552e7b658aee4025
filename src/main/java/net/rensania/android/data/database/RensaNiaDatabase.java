/*
 * Declares the Room database: the five entity classes whose tables it holds, with no schema file
 * exported at build time, and one abstract getter per DAO that Room's generated subclass
 * implements.
 */
package net.rensania.android.data.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.dao.BoardDao;
import app.dao.QueryHistoryDao;
import app.dao.ThreadDao;
import app.dao.ThreadReactionDao;
import app.dao.ThreadReactionsDao;

import net.rensania.android.data.entity.Board5chEntity;
import net.rensania.android.data.entity.MyThreadReactionEntity;
import net.rensania.android.data.entity.QueryHistoryEntity;
import net.rensania.android.data.entity.Thread5chEntity;
import net.rensania.android.data.entity.ThreadReactionsEntity;

/**
 * The app's Room database ("rensania.db"). Schema version 5; the steps from older versions are in
 * app.database.Migrations. Room.databaseBuilder instantiates RensaNiaDatabase_Impl.
 */
@Database(entities = {
        Board5chEntity.class,
        Thread5chEntity.class,
        QueryHistoryEntity.class,
        ThreadReactionsEntity.class,
        MyThreadReactionEntity.class
}, version = 5, exportSchema = false)
public abstract class RensaNiaDatabase extends RoomDatabase {

    public abstract BoardDao getBoardDao();

    public abstract ThreadDao getThreadDao();

    public abstract QueryHistoryDao getQueryHistoryDao();

    public abstract ThreadReactionsDao getThreadReactionsDao();

    // This getter returns the singular ThreadReactionDao, a different type from the plural
    // ThreadReactionsDao returned above.
    public abstract ThreadReactionDao getMyThreadReactionDao();

}
