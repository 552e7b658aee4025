/*
 * Contract for loading lists of board entities, either all of them or for one URL, each as a
 * Single.
 */
package app.repository;

import io.reactivex.Single;

import java.util.List;

import net.rensania.android.data.entity.Board5chEntity;

public interface BoardDataSource {
    Single<List<Board5chEntity>> loadBoards();

    Single<List<Board5chEntity>> loadBoardsFor(String url);
}
