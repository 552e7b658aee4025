/*
 * Keeps per-board state entries keyed by board code and mirrors them to storage through
 * BoardStateListLoader. The constructor starts an asynchronous load. Puts made before the load
 * ends go into the in-memory list and are also recorded in pendingStates. Those pending puts are
 * copied over the loaded list and saved once by finishLoad. After that, each put saves the whole
 * list, and the inherited loaded flag marks the change.
 */
package app.manager;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.rensania.android.model.entity.BoardStateEntity;
import net.rensania.android.model.entity.BoardStateListEntity;
import net.rensania.android.util.Logger;

import app.storage.BoardStateListLoader;
import app.storage.LoadCallback;
import app.storage.SaveCallback;

public class BoardStateManager extends StorageBase {
    private BoardStateListEntity boardStates;
    // Until the stored list has been read (loaded), puts are kept here and not saved.
    private final Map<String, BoardStateEntity> pendingStates = new HashMap<>();

    protected BoardStateManager(Context context) {
        super(context);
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
                // Pending puts are written over the stored entries, so a state put during loading
                // wins over the stored one for the same board.
                synchronized (BoardStateManager.this) {
                    // With a null list, the in-memory list, which already holds the pending puts,
                    // is kept.
                    if (stateList != null) {
                        for (Map.Entry<String, BoardStateEntity> entry : pendingStates.entrySet()) {
                            stateList.putState(entry.getKey(), entry.getValue());
                        }
                        setBoardStates(stateList);
                    }
                    finishLoad();
                }
            }
            @Override
            public void onError(String errorMessage) {
                Logger.debug("load: onLoadError");
                // No stored list yet, or an unreadable one: the in-memory list is kept and saved.
                finishLoad();
            }
        });
    }

    /**
     * Runs under the same monitor as putBoardState. It writes to storage only if puts arrived
     * during the load.
     */
    private synchronized void finishLoad() {
        loaded = true;
        if (!pendingStates.isEmpty()) {
            pendingStates.clear();
            saveStates();
        }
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
        // The list reference is read once into a local, without taking the lock.
        BoardStateListEntity states = this.boardStates;
        if (states == null) {
            return null;
        }
        return states.getState(boardCode);
    }

    public void putBoardState(String boardCode, BoardStateEntity state) {
        if (state == null) {
            Logger.warn("state is null.");
            return;
        }
        synchronized (this) {
            boardStates.putState(boardCode, state);
            if (!loaded) {
                pendingStates.put(boardCode, state);
                return;
            }
            // After the load, every put writes the whole list to storage asynchronously; failures are only logged.
            saveStates();
        }
    }

    /**
     * Changes the existing entry in place, or creates one for an unknown board, then goes through
     * putBoardState so the pending-or-save rule applies. updatedDate must not be null, since its
     * toString is logged first.
     */
    public void updateAccessDate(String boardCode, Date updatedDate) {
        Logger.infof("Update access date of [%s]: %s", boardCode, updatedDate.toString());

        BoardStateEntity boardState = boardStates.getState(boardCode);
        if (boardState == null) {
            boardState = new BoardStateEntity();
        }
        boardState.setLatestAccessDate(updatedDate);
        putBoardState(boardCode, boardState);
    }

    public void release() {
    }
}
