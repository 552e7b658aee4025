/*
 * Holds Room schema migrations, each a fixed run of SQL statements on the database being upgraded.
 * The 1-to-2 step copies Board and Thread rows into new boards and threads tables and drops the
 * old ones. The 2-to-3 step adds query_histories, keyed by query. The 3-to-4 step adds a cached
 * column to threads. The 4-to-5 step adds two reaction tables and logs before and after.
 */
package app.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import net.rensania.android.util.Logger;

public class Migrations {
    //バージョン番号（1）から（2）への移行
    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // テーブル名変更
            database.execSQL("CREATE TABLE `boards` (`screen_name` TEXT NOT NULL, `name` TEXT NOT NULL, `domain` TEXT NOT NULL, `sub_domain` TEXT NOT NULL, PRIMARY KEY(`screen_name`))");
            // Rows are copied before Board is dropped so existing boards carry over; the column
            // list must match the CREATE statement above.
            database.execSQL("INSERT INTO `boards` (`screen_name`, `name`, `domain`, `sub_domain`) SELECT `screen_name`, `name`, `domain`, `sub_domain` FROM `Board`");
            database.execSQL("DROP TABLE `Board`");

            database.execSQL("CREATE TABLE `threads` (`key` TEXT NOT NULL, `id` INTEGER NOT NULL, `board` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `title` TEXT NOT NULL, `status` TEXT NOT NULL, `org_sub_domain` TEXT NOT NULL, PRIMARY KEY(`key`))");
            // Threads follow the same create, copy, drop order, keeping key as the primary key.
            database.execSQL("INSERT INTO `threads` (`key`, `id`, `board`, `created_at`, `title`, `status`, `org_sub_domain`) SELECT `key`, `id`, `board`, `created_at`, `title`, `status`, `org_sub_domain` FROM `Thread`");
            database.execSQL("DROP TABLE `Thread`");
        }
    };

    public static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `query_histories` (`query` TEXT NOT NULL, `search_unixtime` INTEGER NOT NULL, PRIMARY KEY(`query`))");
        }
    };


    public static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite needs a default when ALTER TABLE adds a NOT NULL column, so every existing
            // row gets the text '0'.
            database.execSQL("ALTER TABLE `threads` ADD COLUMN `cached` TEXT NOT NULL DEFAULT '0'");
        }
    };

    public static final Migration migration4To5 = new Migration(4,5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Logger.info("migrate 4 to 5, ready.");
            // The UNIQUE pair allows at most one row per board_code and thread_number, and
            // reactions itself may be null.
            database.execSQL("CREATE TABLE `thread_reactions` (  `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,  `board_code` TEXT NOT NULL,  `thread_number` INTEGER NOT NULL,  `reactions` TEXT,  UNIQUE(`board_code`, `thread_number`)  ) ");
            // Here UNIQUE also covers res_number, so there is one row per response, and reaction
            // falls back to 'positive' when an insert leaves it out.
            database.execSQL("CREATE TABLE `my_thread_reactions` (  `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,  `board_code` TEXT NOT NULL,  `thread_number` INTEGER NOT NULL,  `res_number` INTEGER NOT NULL,  `reaction` TEXT NOT NULL DEFAULT 'positive',  UNIQUE(`board_code`, `thread_number`, `res_number`)  ) ");
            Logger.info("migrate 4 to 5, done.");
        }
    };

}
