/*
 * Exposes board lists as RxJava Singles backed by a data.repository.BoardRepository, through one
 * shared instance. Each Single runs its lookup only when subscribed, on the subscribing thread,
 * and turns thrown failures into DataSourceException errors.
 */
package net.rensania.android.data.source;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.List;

import app.repository.BoardDataSource;


import net.rensania.android.data.entity.Board5chEntity;

public class BoardRepository implements BoardDataSource {

    private final Context context;
    private final data.repository.BoardRepository dataSource;

    private static BoardRepository instance;


    private BoardRepository(Context context, data.repository.BoardRepository dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }


    /**
     * The first call fixes the context and data source; later calls ignore their arguments and
     * return the existing instance.
     */
    public static BoardRepository getInstance(Context context, data.repository.BoardRepository dataSource) {

        if (instance == null) {
            instance = new BoardRepository(context, dataSource);
        }

        return instance;
    }


    @Override
    public Single<List<Board5chEntity>> loadBoards() {

        // Single.create defers getAllBoards until subscription, so each subscriber triggers a
        // fresh lookup.
        return Single.create(emitter -> loadBoards(emitter));
    }


    private void loadBoards(SingleEmitter<List<Board5chEntity>> emitter) throws Exception {

        try {

            List<Board5chEntity> boards = this.dataSource.getAllBoards();

            // A null or empty list counts as no boards and is reported as an error, not as an
            // empty success.
            if (boards != null && boards.size() > 0) {
                emitter.onSuccess(boards);
            } else {
                emitter.onError(new DataSourceException("Board not found."));
            }

        } catch (Exception e) {
            // Errors from the lookup are emitted only while the subscriber is still attached.
            if (!emitter.isDisposed()) {
                emitter.onError(new DataSourceException("Excpetion occured.", e));
            }
        }
    }


    @Override
    public Single<List<Board5chEntity>> loadBoardsFor(String query) {

        return Single.create(emitter -> loadBoard(query, emitter));
    }


    private void loadBoard(String query, SingleEmitter<List<Board5chEntity>> emitter) throws Exception {

        try {

            List<Board5chEntity> boards = this.dataSource.getBoardsFor(query);
            // Unlike loadBoards, an empty result here passes through as a success.
            emitter.onSuccess(boards);

        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(new DataSourceException("Excpetion occured.", e));
            }
        }


    }

}
