/*
 * Reads and writes one thread's dat file, chosen by the SubjectEntity passed to the constructor.
 * The file is a FileStorage under "dat" named by getDatFileName. createStorage also records that
 * file's path in cacheFile. loadAsync relies on this to set the file's modification time after a
 * successful read. The inherited observe and loadSync still go through JsonLoadTask. saveText
 * writes raw text through StringSaveTask.
 */
package app.storage;

import android.content.Context;

import app.di.StorageExecutor;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.util.Logger;
import storage.StringSaveTask;
import storage.ThreadListLoadTask;

/**
 * スレッドレス取得用のローダ.
 */
public class ThreadResListLoader extends EntityLoader<ThreadResListEntity> {

    private final ThreadResListLoader selfRef = this;
    /**
     * Null until createStorage first runs, and replaced on every later call.
     */
    private File cacheFile;
    private SubjectEntity subject;

    public ThreadResListLoader(Context context, SubjectEntity subject) {
        super(context, ThreadResListEntity.class);
        this.subject = subject;
    }

    @Override
    public Storage createStorage() {
        FileStorage fileStorage = new FileStorage(this.context, "dat", this.subject.getDatFileName());
        this.cacheFile = new File(fileStorage.getPath());
        return fileStorage;
    }

    /**
     * dat取得用 (非同期)
     */
    @Override
    public void loadAsync(LoadCallback<ThreadResListEntity> callback) {
        // createStorage runs here, before submission, so cacheFile is already set when done()
        // reads it.
        ThreadListLoadTask task = new ThreadListLoadTask(this.createStorage(), this.subject);
        StorageExecutor.getInstance().submit(new FutureTask<ThreadResListEntity>(task) {
            @Override
            protected void done() {
                super.done();
                try {
                    ThreadResListEntity threadResList = get();
                    // Reached only when get() succeeds. The file's modification time is set to the
                    // current time, so a failed read leaves it untouched.
                    selfRef.cacheFile.setLastModified(new Date().getTime());
                    // The callback must be non-null here, because unlike the base class this
                    // method never checks it.
                    callback.onLoaded(threadResList);
                } catch (InterruptedException | ExecutionException e) {
                    Logger.infof("Storage load error. (interrupted or execution error) reason:[%s]", e.getMessage());
                    callback.onError(e.getMessage());
                } catch (Exception e) {
                    Logger.errorThrowable(e, "Storage load error. ");
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Builds a fresh storage and passes the text and the overwrite flag to StringSaveTask on the
     * executor. The callback must be non-null, since it is called unchecked in done().
     */
    public void saveText(String text, SaveCallback callback, boolean overwrite) {
        StringSaveTask task = new StringSaveTask(this.createStorage(), text, overwrite);
        StorageExecutor.getInstance().submit(new FutureTask<Void>(task) {
            @Override
            protected void done() {
                super.done();
                try {
                    get();
                    callback.onSaved();
                } catch (InterruptedException | ExecutionException e) {
                    Logger.errorThrowable(e, "Thread exception on save. ");
                    callback.onError(e.getMessage());
                } catch (Exception e) {
                    Logger.errorThrowable(e, "Storage save error. ");
                    callback.onError(e.getMessage());
                }
            }
        });
    }
}
