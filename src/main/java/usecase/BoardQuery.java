/*
 * Picks the full board load or the query load from the BoardDataSource, runs it on a new thread
 * and wraps the list in a BoardList delivered on the main thread. Requests come only from
 * BoardQueryFactory, since the Request constructor is private.
 */
package usecase;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.repository.BoardDataSource;
import app.thread.BoardList;

import core.RequestCallbacks;

import net.rensania.android.data.entity.Board5chEntity;
import net.rensania.android.util.Logger;

/**
 * Loads all boards, or the boards matching a query, from the local board store; the result comes
 * on the main thread.
 */
public class BoardQuery extends RequestCallbacks<BoardQuery.Request, BoardQuery.BoardQueryResult> {

    private final BoardDataSource boardRepo;

    public BoardQuery(BoardDataSource boardRepo) {
        this.boardRepo = boardRepo;
    }

    @Override
    protected void executeUseCase(Request request) {
        final Callback<BoardQueryResult> callback = getCallback();
        // Only a null query selects loadBoards; an empty string still goes to loadBoardsFor as a
        // query.
        Single<List<Board5chEntity>> source = request.query == null
                ? boardRepo.loadBoards()
                : boardRepo.loadBoardsFor(request.query);
        source.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        boards -> {
                            // With a null callback the loaded boards are dropped.
                            if (callback != null) callback.onSuccess(new BoardQueryResult(new BoardList(boards)));
                        },
                        throwable -> {
                            // Errors are logged and reported as a bare onError without the cause.
                            Logger.warnf("BoardQuery load error. %s", throwable.toString());
                            if (callback != null) callback.onError();
                        });
    }

    /**
     * Request values; null query means all boards.
     */
    public static final class Request implements RequestValues {
        private final String query;

        private Request(String query) {
            this.query = query;
        }
    }

    /**
     * Holds only static factories; the private constructor stops instances.
     */
    public static final class BoardQueryFactory {
        private BoardQueryFactory() {
        }

        public static Request all() {
            return new Request(null);
        }

        /**
         * The query is passed as given, so search(null) behaves like all().
         */
        public static Request search(String query) {
            return new Request(query);
        }
    }

    public static final class BoardQueryResult {
        private final BoardList boardList;

        public BoardQueryResult(BoardList boardList) {
            this.boardList = boardList;
        }

        public BoardList getBoardList() {
            return boardList;
        }
    }
}
