/*
 * Posts "type=" plus the reaction type through postReply on a new thread; on success, on the main
 * thread, stores the type as the user's reaction note for the same res and then reports success.
 * The reply body is ignored, and a failure logs and reports onError without touching the local
 * note.
 */
package usecase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.repository.ThreadDataSource;
import app.repository.ThreadReactionSource;

import core.RequestCallbacks;

import net.rensania.android.util.Logger;

/**
 * Posts the user's reaction ("positive" / "negative") to one res and keeps it as the user's own
 * reaction.
 */
public class ReactionPostUseCase extends RequestCallbacks<ReactionPostUseCase.Request, ReactionPostUseCase.Response> {

    private final ThreadDataSource reactionRepo;
    private final ThreadReactionSource myReactionRepo;

    public ReactionPostUseCase(ThreadDataSource reactionRepo, ThreadReactionSource myReactionRepo) {
        this.reactionRepo = reactionRepo;
        this.myReactionRepo = myReactionRepo;
    }

    @Override
    protected void executeUseCase(final Request request) {
        final Callback<Response> callback = getCallback();
        // The type is appended as given: for type "positive" the body is "type=positive".
        reactionRepo.postReply(request.boardCode, request.threadNumber, request.anchor, "type=" + request.type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        body -> onPosted(callback, request),
                        throwable -> onPostError(callback, throwable));
    }

    private void onPosted(Callback<Response> callback, Request request) {
        // Saved before the callback so listeners already see the new note; a failed post never
        // reaches this.
        myReactionRepo.saveReactionNote(request.boardCode, request.threadNumber, request.anchor, request.type);
        if (callback != null) {
            callback.onSuccess(new Response());
        }
    }

    private static void onPostError(Callback<Response> callback, Throwable throwable) {
        Logger.warnf("ReactionPostUseCase post error. %s", throwable.toString());
        if (callback != null) {
            callback.onError();
        }
    }

    public static final class Request implements RequestValues {
        private final String boardCode;
        private final int threadNumber;
        private final int anchor;
        /**
         * Reaction kind, sent to the server and kept locally as the same string.
         */
        private final String type;

        public Request(String boardCode, int threadNumber, int anchor, String type) {
            this.boardCode = boardCode;
            this.threadNumber = threadNumber;
            this.anchor = anchor;
            this.type = type;
        }
    }

    public static final class Response {
    }
}
