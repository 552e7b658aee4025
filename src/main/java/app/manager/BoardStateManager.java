package app.manager;

import android.content.Context;

import java.util.Date;

import net.rensania.android.model.entity.BoardStateEntity;
import net.rensania.android.model.entity.BoardStateListEntity;
import net.rensania.android.util.Logger;

import app.storage.BoardStateListLoader;
import app.storage.LoadCallback;
import app.storage.SaveCallback;

public class BoardStateManager extends StorageBase {
    private BoardStateListEntity boardStates;

    protected BoardStateManager(Context context) {
        super(context);
        // Empty list until the async load replaces it. On a load error the empty list stays.
        this.boardStates = new BoardStateListEntity();
        loadStates();
    }

    private void loadStates() {
        Logger.debug("load: load storage.");
        BoardStateListLoader storage = new BoardStateListLoader(context);
        storage.loadAsync(new LoadCallback<BoardStateListEntity>() {
            @Override
            public void onLoaded(BoardStateListEntity stateList) {
                Logger.debug("load: onLoaded ");
                setBoardStates(stateList);
            }
            @Override
            public void onError(String errorMessage) {
                Logger.debug("load: onLoadError");
            }
        });
    }

    private void setBoardStates(BoardStateListEntity boardStates) {
        this.boardStates = boardStates;
    }

    private void saveStates() {
        Logger.debug("saveStorage start");
        BoardStateListLoader storage = new BoardStateListLoader(context);
        storage.saveAsync(boardStates, new SaveCallback() {
            @Override
            public void onSaved() {
                Logger.debug("saveStorage: onSaved");
            }
            @Override
            public void onError(String errorMessage) {
                Logger.warn("saveStorage: onSaveError");
            }
        });
    }

    public BoardStateEntity getBoardState(String boardCode) {
        // Read once into a local so the null check and the lookup see the same list.
        BoardStateListEntity states = this.boardStates;
        if (states == null) {
            return null;
        }
        return states.getState(boardCode);
    }

    public void putBoardState(String boardCode, BoardStateEntity state) {
        // A null state is ignored and nothing is saved.
        if (state == null) {
            Logger.warn("state is null.");
            return;
        }
        boardStates.putState(boardCode, state);
        // Every put writes the whole list to storage asynchronously; failures are only logged.
        saveStates();
    }

    public void updateAccessDate(String boardCode, Date updatedDate) {
        // updatedDate must not be null; it is dereferenced for this log line.
        Logger.infof("Update access date of [%s]: %s", boardCode, updatedDate.toString());

        BoardStateEntity boardState = boardStates.getState(boardCode);
        // A board with no state yet gets a new BoardStateEntity before the date is set.
        if (boardState == null) {
            boardState = new BoardStateEntity();
        }
        boardState.setLatestAccessDate(updatedDate);
        putBoardState(boardCode, boardState);
    }

    public void release() {
    }
}
