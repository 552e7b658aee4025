/*
 * Reads and writes one entity of class T through a Storage that the subclass supplies. Every
 * operation calls createStorage anew and wraps the result in a JsonLoadTask or a JsonSaveTask.
 * observe and loadSync run the load on the calling thread. loadAsync and saveAsync submit a
 * FutureTask to the shared StorageExecutor and report back through the callback from done().
 */
package app.storage;

import android.content.Context;

import app.di.StorageExecutor;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import net.rensania.android.data.storage.Storage;
import net.rensania.android.data.storage.StorageException;
import net.rensania.android.util.Logger;
import storage.JsonLoadTask;
import storage.JsonSaveTask;
import storage.StorageLoadTask;

/**
 * 設定値ファイルを読み込む基底クラス.
 */
public abstract class EntityLoader<T> {
    protected final Context context;
    /**
     * This class is handed to each JsonLoadTask so that it knows which type to build.
     */
    private Class<T> entityClass;

    public EntityLoader(Context context, Class<T> clazz) {
        this.context = context;
        this.entityClass = clazz;
    }

    /**
     * サブクラスごとに異なるストレージを返す
     *
     * @return ストレージ
     */
    public abstract Storage createStorage();

    /**
     * A null result becomes a StorageException, and so does an IOException. Any other exception is
     * thrown out to Single.create.
     */
    private void subscribeLoad(SingleEmitter emitter) throws Exception {
        try {
            T entity = new JsonLoadTask<>(this.createStorage(), this.entityClass).call();
            if (entity == null) {
                // An error is signalled only while the subscriber is still attached, so a disposed
                // Single receives nothing.
                if (!emitter.isDisposed()) {
                    emitter.onError(new StorageException("Emitter disposed."));
                }
            } else {
                try {
                    emitter.onSuccess(entity);
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new StorageException("Emitter disposed."));
                    }
                }
            }
        } catch (IOException e) {
            if (!emitter.isDisposed()) {
                emitter.onError(new StorageException("I/O Error"));
            }
        }
    }

    /**
     * {@link JsonLoadTask} の実行結果をSingleとして返す
     *
     * @return Single
     */
    public Single<T> observe() {
        // Nothing is read until a subscriber arrives, and each new subscription reads the storage
        // again.
        return Single.create(this::subscribeLoad);
    }

    /**
     * {@link JsonLoadTask} の実行 (同期)
     */
    public T loadSync() {
        // Returns null both when the task yields null and when it throws, so a caller cannot tell
        // the two cases apart.
        StorageLoadTask<T> task = new JsonLoadTask<>(this.createStorage(), this.entityClass);
        try {
            return task.call();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * {@link JsonLoadTask} の実行 (非同期)
     */
    public void loadAsync(LoadCallback<T> callback) {
        StorageLoadTask<T> task = new JsonLoadTask<>(this.createStorage(), this.entityClass);
        // done() runs once the task has finished normally, failed or been cancelled. Because of
        // that, get() does not block, and the callback runs on the thread that completed the task.
        StorageExecutor.getInstance().submit(new FutureTask<T>(task) {
            @Override
            protected void done() {
                super.done();
                try {
                    // A null entity reaches onLoaded unchanged, whereas observe reports it as an
                    // error. When the callback is null, the outcome is dropped.
                    T entity = get();
                    if (callback == null) {
                        return;
                    }
                    callback.onLoaded(entity);
                } catch (InterruptedException | ExecutionException e) {
                    Logger.infof("Storage load error. (interrupted or execution error) reason:[%s]", e.getMessage());
                    if (callback == null) {
                        return;
                    }
                    callback.onError(e.getMessage());
                } catch (Exception e) {
                    Logger.errorThrowable(e, "Storage load error. ");
                    if (callback == null) {
                        return;
                    }
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * {@link JsonSaveTask} の実行
     */
    public void saveAsync(T entity, SaveCallback callback) {
        // The storage is created here on the caller's thread, and the entity is written later on
        // the executor.
        JsonSaveTask<T> task = new JsonSaveTask<>(this.createStorage(), entity);
        StorageExecutor.getInstance().submit(new FutureTask<Void>(task) {
            @Override
            protected void done() {
                super.done();
                try {
                    get();
                    if (callback == null) {
                        return;
                    }
                    callback.onSaved();
                } catch (InterruptedException | ExecutionException e) {
                    Logger.errorThrowable(e, "Thread exception on save. ");
                    if (callback == null) {
                        return;
                    }
                    callback.onError(e.getMessage());
                } catch (Exception e) {
                    Logger.errorThrowable(e, "Storage save error. ");
                    if (callback == null) {
                        return;
                    }
                    callback.onError(e.getMessage());
                }
            }
        });
    }
}
