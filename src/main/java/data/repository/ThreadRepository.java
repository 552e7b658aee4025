/*
 * Reads and writes Thread5chEntity rows through the database's thread DAO, looked up by the thread
 * URL passed as the key. init must run before getInstance, and each init call replaces the shared
 * instance.
 */
package data.repository;

import net.rensania.android.data.database.RensaNiaDatabase;
import net.rensania.android.data.entity.Thread5chEntity;

public class ThreadRepository {

    private static ThreadRepository instance;
    public static void init(RensaNiaDatabase database) {
        instance = new ThreadRepository(database);
    }

    private final RensaNiaDatabase database;
    private ThreadRepository(RensaNiaDatabase database) {
        this.database = database;
    }

    public static ThreadRepository getInstance() {
        if(instance == null) {
            throw new IllegalStateException("ThreadRepository is not initialized.");
        }
        return instance;
    }

    /**
     * Returns the DAO result unchanged, with no conversion.
     */
    public Thread5chEntity getThread(String threadUrl){
        return database
                .getThreadDao()
                .findByKey(threadUrl);
    }

    public void saveThread(Thread5chEntity threadEntity) {
        database
                .getThreadDao()
                .insert(threadEntity);
    }

}
