/*
 * Holds a process-wide pair of thread pools behind a static instance guarded by a lock. create
 * builds the instance with a cached pool and an eight-thread fixed pool, but only if none exists.
 * destroy shuts both pools down and clears the instance. submit runs tasks on the cached pool.
 * getInstance returns null before create or after destroy, so create must run first.
 */
package app.di;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.rensania.android.util.Logger;

public class StorageExecutor {
    private static StorageExecutor instance;
    /**
     * create and destroy both synchronize on this lock, so they cannot interleave; getInstance and
     * submit read the instance without it.
     */
    private static Object lock = new Object();

    private ExecutorService cachedPool;
    private ExecutorService fixedPool;
    private Context context;

    private StorageExecutor(Context context) {
        this.context = context;
    }

    public static void destroy() {
        synchronized (lock) {
            if (instance != null) {
                instance.shutdownPools();
                instance = null;
                Logger.info("storage handle executor destory.");
            }
        }
    }

    public static StorageExecutor getInstance() {
        return instance;
    }

    public static void create(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new StorageExecutor(context);
                instance.createPools();
                Logger.info("storage handle executor created.");
            }
        }
    }

    private void createPools() {
        cachedPool = Executors.newCachedThreadPool();
        fixedPool = Executors.newFixedThreadPool(8);
    }

    private void shutdownPools() {
        // shutdown lets tasks already submitted finish and rejects new ones.
        cachedPool.shutdown();
        fixedPool.shutdown();
    }

    public Future<?> submit(Runnable runnable) {
        // The static instance is read once into a local, so the check and the submit use the same
        // object. After destroy, this throws even when called through an older reference, because
        // it looks at the static field, not this.
        StorageExecutor current = instance;
        if (current == null) {
            throw new IllegalArgumentException("This instance is not initialized.");
        }
        return current.cachedPool.submit(runnable);
    }
}
