/*
 * Persists boards through the database's board DAO and reads them back. Callers pass BoardEntity
 * models in, and saveBoards converts each one to a Board5chEntity row before the insert. getBoard
 * converts a found row back to a BoardEntity. init must run before getInstance.
 */
package data.repository;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.data.database.RensaNiaDatabase;
import net.rensania.android.data.entity.Board5chEntity;
import net.rensania.android.model.entity.BoardEntity;

public class BoardRepository {

    private static BoardRepository instance;
    /**
     * Each call replaces the shared instance, so a later init points every later getInstance
     * caller at the new database.
     */
    public static void init(RensaNiaDatabase database) {
        instance = new BoardRepository(database);
    }

    private final RensaNiaDatabase database;
    private BoardRepository(RensaNiaDatabase database) {
        this.database = database;
    }

    private List<Board5chEntity> convertToBoard5ch(
            List<BoardEntity> boards
    ){
        List<Board5chEntity> list = new ArrayList<>();
        for(BoardEntity board : boards) {
            list.add(new Board5chEntity(board));
        }
        return list;
    }

    /**
     * Throws rather than creating the instance lazily, because only init can supply the database.
     */
    public static BoardRepository getInstance() {
        if(instance == null) {
            throw new IllegalStateException("BoardRepository is not initialized.");
        }
        return instance;
    }

    public BoardEntity getBoard(String boardUrl) {
        Board5chEntity board5ch = database
                .getBoardDao()
                .findByScreenName(boardUrl);

        // No row for this key gives null, not an exception.
        if(board5ch == null) return null;
        return board5ch.toBoardEntity();
    }

    public List<Board5chEntity> getAllBoards(){
        return database.getBoardDao().getAll();
    }

    public List<Board5chEntity> getBoardsFor(String query) {
        return database.getBoardDao().searchByName(query);
    }

    public void saveBoards(
            List<BoardEntity> boards
    ) {
        List<Board5chEntity> entities = convertToBoard5ch(boards);
        database
                .getBoardDao()
                .insert(entities);
    }
}
