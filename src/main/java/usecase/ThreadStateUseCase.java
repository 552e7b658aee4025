/*
 * Loads the stored state of one thread, identified by the board and thread id of the request's
 * ThreadInfo, on a new thread and handles it on the Android main thread. onThreadStateLoaded
 * combines the ThreadInfo and the loaded state into a ThreadStatus and sets its cloned flag from
 * FavoriteThreadStorage. It passes the model to onSuccess only when a state was found. Load errors
 * go to onError without logging.
 */
package usecase;

import androidx.annotation.NonNull;

import app.manager.FavoriteThreadStorage;
import app.manager.ServiceLocator;

import com.google.android.gms.common.internal.Preconditions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.repository.ThreadStateSource;

import net.rensania.android.data.entity.ThreadStateLocalEntity;
import net.rensania.android.util.Logger;

import app.thread.ThreadInfo;
import app.thread.ThreadStatus;

import core.RequestCallbacks;

/**
 * 既読状態を取得して返す
 */
public class ThreadStateUseCase extends RequestCallbacks<ThreadStateUseCase.Request, ThreadStateUseCase.Response> {

    private final ThreadStateSource threadStateRepo;

    /**
     * Looked up once in the constructor from the ServiceLocator.
     */
    private final FavoriteThreadStorage hiddenThreadFilter;

    public ThreadStateUseCase(ThreadStateSource threadStateRepo) {
        this.threadStateRepo = threadStateRepo;

        hiddenThreadFilter = ServiceLocator.getInstance().getFavoriteThreadStorage();
    }

    @Override
    protected void executeUseCase(final Request requestValues) {
        Callback<Response> callback = getCallback();
        if (callback == null) {
            Logger.warn("executeUseCase callback is not defined.");
            return;
        }

        // Both values are read once here; threadId is also handed to onThreadStateLoaded for the
        // favorite lookup.
        final String boardKey = requestValues.thread.getBoard();
        final long threadId = requestValues.thread.getThreadId();

        threadStateRepo.loadThreadStateAt(boardKey, threadId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                threadState -> onThreadStateLoaded(requestValues, threadId, callback, threadState),
                throwable -> onThreadStateError(callback, throwable)
            );
    }

    private void onThreadStateLoaded(final Request requestValues, final long threadId,
        Callback<Response> callback, ThreadStateLocalEntity.ThreadState threadState) throws Exception {

        final ThreadInfo thread = requestValues.thread;
        // The model is built and its cloned flag set before the null check, so this work happens
        // even when the state is null and the model is not delivered.
        final ThreadStatus model = new ThreadStatus(thread, threadState);
        model.setCloned(hiddenThreadFilter.isFavoriteById(threadId));

        if (threadState != null) {
            callback.onSuccess(new Response(model));
        }
        else {
            // With no stored state, onSuccess receives null rather than a Response, so callers
            // must check for null.
            callback.onSuccess(null);
        }
    }

    private static void onThreadStateError(Callback<Response> callback, Throwable throwable) throws Exception {

        callback.onError();
    }

    /**
     * Request values.
     */
    public static final class Request implements RequestValues {

        private final ThreadInfo thread;

        public Request(ThreadInfo thread) {
            // The request must carry a ThreadInfo; a null one fails here instead of inside
            // executeUseCase.
            this.thread = Preconditions.checkNotNull(thread, "thread cannot be null.");
        }
    }

    /**
     * Response model.
     */
    public static final class Response {

        private final ThreadStatus model;

        public Response(@NonNull ThreadStatus model) {
            // A null model fails at construction, so getModel never returns null.
            this.model = Preconditions.checkNotNull(model, "hot list cannot be null.");
        }

        public ThreadStatus getModel() {
            return model;
        }
    }
}
