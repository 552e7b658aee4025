/*
 * Loads the thread's reaction counts from ThreadDataSource and the user's own reactions from
 * ThreadReactionSource, each on its own new thread, then zips the two into one ThreadTracker. The
 * counts are mapped first with toReactionModel, which reads the board code and thread number
 * through getRequest(). applyMyReactions then writes the user's reactions onto that tracker. The
 * zipped result goes to onReactionsLoaded, while an error in either load or in the mapping goes to
 * onReactionsError.
 */
package usecase;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.repository.ThreadReactionSource;

import net.rensania.android.data.entity.MyThreadReactionEntity;
import net.rensania.android.data.entity.ThreadReactionsJson;
import net.rensania.android.util.Logger;

import app.repository.ThreadDataSource;
import app.thread.ThreadTracker;

import core.RequestCallbacks;

/**
 * リアクションを取得するユースケース
 */
public class ThreadReactionsUseCase extends RequestCallbacks<ThreadReactionsUseCase.Request, ThreadReactionsUseCase.Response> {

    private final ThreadDataSource reactionRepo;
    private final ThreadReactionSource myReactionRepo;

    public ThreadReactionsUseCase(ThreadDataSource reactionRepo, ThreadReactionSource myReactionRepo) {
        this.reactionRepo = reactionRepo;
        this.myReactionRepo = myReactionRepo;
    }
    @Override
    protected void executeUseCase(final Request requestValues) {
        Callback<Response> callback = getCallback();

        // forceRefresh is passed on to the repository rather than handled here.
        Single<ThreadReactionsJson> reactionsSource = reactionRepo.loadThreadReactions(requestValues.boardCode, requestValues.threadNumber, requestValues.forceRefresh)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread());

        Single<List<MyThreadReactionEntity>> myReactionsSource = myReactionRepo.loadReactions(requestValues.boardCode, requestValues.threadNumber)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread());

        Single<ThreadTracker> reactionsMapSource = mapReactions(reactionsSource);

        // Nothing runs until modelSource is subscribed below; at that point both sources are
        // subscribed and run concurrently on their own threads.
        Single<ThreadTracker> modelSource = zipReactions(reactionsMapSource, myReactionsSource);

        modelSource.subscribe(
            (reactions) -> onReactionsLoaded(callback, reactions),
            (throwable) -> onReactionsError(callback, throwable)
        );
    }

    private Single<ThreadTracker> zipReactions(Single<ThreadTracker> reactionsSource, Single<List<MyThreadReactionEntity>> myReactions) {

        // zip emits only when both sources succeed; if either fails, the combined Single fails and
        // the other result is not used.
        return Single.zip(reactionsSource, myReactions,
            (reactions, myReactionItems) -> applyMyReactions(reactions, myReactionItems));
    }

    private static ThreadTracker applyMyReactions(ThreadTracker reactions, List<MyThreadReactionEntity> myReactions) throws Exception {

        // Null entries are skipped, and each remaining entry calls updateTitle with its res number
        // and reaction, in list order.
        for (MyThreadReactionEntity item: myReactions) {
            if (item == null) {
                continue;
            }

            reactions.updateTitle(item.getResNumber(), item.getReaction());
        }

        return reactions;
    }

    private Single<ThreadTracker> mapReactions(Single<ThreadReactionsJson> source) {

        return source.map(this::toReactionModel);
    }

    private ThreadTracker toReactionModel(ThreadReactionsJson reactionsJson) {
        // The tracker takes its board code and thread number from getRequest() rather than from a
        // parameter.
        Request request = getRequest();
        ThreadTracker model = new ThreadTracker(request.boardCode, request.threadNumber);

        // One addTrack call per reaction entry, passing its positive and negative counts. An
        // exception thrown here, such as from a null list, fails the mapped Single and reaches
        // onReactionsError.
        for (ThreadReactionsJson.ResReaction target : reactionsJson.reactions) {

            final int resNumber = target.resNumber;
            final ThreadReactionsJson.OneResReaction detail = target.reactions;

            model.addTrack(resNumber, detail.positiveCount, detail.negativeCount, "");
        }

        return model;
    }

    private static void onReactionsLoaded(Callback<Response> callback, ThreadTracker reactionModel) throws Exception {

        // Response rejects null, so a null model is reported through onError instead.
        if (reactionModel == null) {
            Logger.warn("GetThreadReactionsUseCase invalid error.");
            callback.onError();
            return;
        }

        callback.onSuccess(new Response(reactionModel));
    }

    private static void onReactionsError(Callback<Response> callback, Throwable throwable) throws Exception {

        Logger.warnf("GetThreadReactionsUseCase fetch error. %s", throwable.toString());

        callback.onError();
    }

    /**
     * リアクション取得　リクエスト値
     */
    public static final class Request implements RequestValues {

        private final String boardCode;

        private final int threadNumber;

        private final boolean forceRefresh;

        public Request(String boardCode, int threadNumber, boolean forceRefresh) {

            this.boardCode = boardCode;
            this.threadNumber = threadNumber;
            this.forceRefresh = forceRefresh;
        }
    }

    /**
     * リアクション取得　Response model.
     */
    public static final class Response {

        private final ThreadTracker model;

        public Response(@NonNull ThreadTracker model) {
            this.model = Preconditions.checkNotNull(model, "model cannot be null.");
        }

        public ThreadTracker getModel() {
            return model;
        }
    }
}
