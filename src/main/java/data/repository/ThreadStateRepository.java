/*
 * Loads per-thread state from the FileStorage named by "json" and "thread_state.json".
 * loadThreadStateEntity returns the whole stored entity as the loader's observe() Single.
 * loadThreadState reads the file synchronously once subscribed and picks out the state for one
 * board and thread number. Each call builds a new loader, so the file is read again every time.
 */
package data.repository;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import net.rensania.android.data.entity.ThreadStateLocalEntity;
import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.data.storage.StorageException;

import app.storage.EntityLoader;

public class ThreadStateRepository {

    private static ThreadStateRepository instance;

    public static ThreadStateRepository getInstance() {
        if (instance == null) {
            instance = new ThreadStateRepository();
        }
        return instance;
    }

    private ThreadStateRepository() {

    }

    public Single<ThreadStateLocalEntity> loadThreadStateEntity(Context context) {
        return new ThreadStateStorage(context).observe();
    }

    public Single<ThreadStateLocalEntity.ThreadState> loadThreadState(
            Context context,
            String boardCode,
            long threadNumber) {
        // Single.create runs the lambda on each subscription, and an exception thrown by loadSync
        // reaches the subscriber through onError.
        return Single.create(emitter ->
                fetchThreadState(context, boardCode, threadNumber, emitter));
    }

    private void fetchThreadState(Context context,
                                  String boardCode,
                                  long threadNumber,
                                  SingleEmitter<ThreadStateLocalEntity.ThreadState> emitter) throws Exception {
        ThreadStateLocalEntity data = new ThreadStateStorage(context).loadSync();
        // A null load is reported as an error rather than as missing state.
        if (data == null) {
            emitter.onError(new StorageException("Failed to access storage."));
            return;
        }

        ThreadStateLocalEntity.ThreadState state = data.getThreadStateByBoardAndNumber(boardCode, threadNumber);
        if (state != null) {
            emitter.onSuccess(state);
        } else {
            // A thread with no saved state also ends in a StorageException, so callers cannot tell
            // it apart from a failed read by exception type.
            emitter.onError(new StorageException("state not dound."));
        }
    }

    class ThreadStateStorage extends EntityLoader<ThreadStateLocalEntity> {

        public ThreadStateStorage(Context context) {
            super(context, ThreadStateLocalEntity.class);
        }

        @Override
        public Storage createStorage() {
           return new FileStorage(this.context, "json", "thread_state.json");
        }
    }

}
