/*
 * Sends the delete through the reactions repository on a new thread, and only after it succeeds,
 * on the main thread, removes the locally kept reaction for the same board, thread and anchor
 * before reporting success. A failed remote call leaves the local reaction in place and reports
 * onError.
 */
package usecase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.repository.ThreadDataSource;
import app.repository.ThreadReactionSource;

import core.RequestCallbacks;

import net.rensania.android.util.Logger;

/**
 * Removes the user's reaction from one res, on the server and locally.
 */
public class ReactionDeleteUseCase extends RequestCallbacks<ReactionDeleteUseCase.Request, ReactionDeleteUseCase.Response> {

    /**
     * Remote side; its loadThread call carries the delete.
     */
    private final ThreadDataSource reactionRepo;
    /**
     * Local store of the user's own reactions, changed only after the remote call succeeds.
     */
    private final ThreadReactionSource myReactionRepo;

    public ReactionDeleteUseCase(ThreadDataSource reactionRepo, ThreadReactionSource myReactionRepo) {
        this.reactionRepo = reactionRepo;
        this.myReactionRepo = myReactionRepo;
    }

    @Override
    protected void executeUseCase(final Request request) {
        final Callback<Response> callback = getCallback();
        // loadThread of the reactions repository is the remote "delete reaction".
        reactionRepo.loadThread(request.boardCode, request.threadNumber, request.anchor)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        body -> onDeleted(callback, request),
                        throwable -> onDeleteError(callback, throwable));
    }

    /**
     * The local delete runs before the callback, so a listener that re-reads the local reactions
     * already sees the removal.
     */
    private void onDeleted(Callback<Response> callback, Request request) {
        myReactionRepo.deleteReaction(request.boardCode, request.threadNumber, request.anchor);
        if (callback != null) {
            callback.onSuccess(new Response());
        }
    }

    private static void onDeleteError(Callback<Response> callback, Throwable throwable) {
        // Only the throwable's text is logged; the callback gets no cause.
        Logger.warnf("ReactionDeleteUseCase delete error. %s", throwable.toString());
        if (callback != null) {
            callback.onError();
        }
    }

    public static final class Request implements RequestValues {
        private final String boardCode;
        private final int threadNumber;
        /**
         * Passed unchanged to both the remote and the local call; with boardCode and threadNumber
         * it identifies the reaction.
         */
        private final int anchor;

        public Request(String boardCode, int threadNumber, int anchor) {
            this.boardCode = boardCode;
            this.threadNumber = threadNumber;
            this.anchor = anchor;
        }
    }

    public static final class Response {
    }
}
