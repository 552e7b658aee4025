/*
 * Keeps browsing history (opened boards, opened threads and threads posted to) in one
 * HistoryEntity persisted through HistoryLoader. The constructor starts an asynchronous load. The
 * add and remove methods change the entity, post a HistoryChangedEvent and save the whole entity
 * asynchronously. Thread lists come raw, as keys through SubjectParser, or filtered against
 * ThreadRepository. saveThreadEntity refreshes a thread's read and posted entries without posting
 * an event.
 */
package app.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.data.entity.Thread5chEntity;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.HistoryEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.Logger;

import de.greenrobot.event.EventBus;

import app.parse.SubjectParser;
import app.response.HistoryChangedEvent;
import app.storage.HistoryLoader;
import app.storage.LoadCallback;
import app.storage.SaveCallback;
import data.repository.ThreadRepository;

public class HistoryStorage extends StorageBase {

    /**
     * Changes made before the load callback runs are applied to this initial object, which a
     * non-null load result then replaces.
     */
    private HistoryEntity history = new HistoryEntity();

    protected HistoryStorage(Context context) {
        super(context);
        load();
    }

    /**
     * Drops only threads that ThreadRepository knows and reports as not live; threads with no
     * entry there are kept. For keys a (live), b (not live) and c (unknown), the result is a and
     * c. Null or empty input is returned unchanged; otherwise a new list is returned.
     */
    private List<SubjectEntity> filterValidThreads(List<SubjectEntity> list) {
        if (list == null || list.size() == 0) return list;

        List<SubjectEntity> mList = new ArrayList<>();
        for (SubjectEntity item : list) {
            Thread5chEntity t1 = ThreadRepository.getInstance().getThread(item.getKey());
            if (t1 != null) {
                if (!t1.isLive()) continue;
            }
            mList.add(item);
        }

        return mList;
    }

    private void load() {
        Logger.debug("load: load storage.");

        new HistoryLoader(context).loadAsync(new LoadCallback<HistoryEntity>() {
            @Override
            public void onError(String message) {
                Logger.debug("load: onLoadError");
            }

            @Override
            public void onLoaded(HistoryEntity data) {
                Logger.debug("load: onLoaded ");
                // The loaded entity is stored only when present; a null result keeps the current
                // history so the mutators always have an entity to work on.
                if (data != null) setHistory(data);
            }
        });
    }


    /**
     * 既読スレ・既読レス情報を更新する.
     *
     * @param item thread opened.
     */
    private void markThreadRead(SubjectEntity item) {
        history.updateOpenedThread(item);
        save();
    }

    /**
     * 書き込み履歴を更新します.
     *
     * @param item postedThread
     */
    private void markThreadWritten(SubjectEntity item) {
        history.updatePostedThread(item);
        save();
    }

    private void setHistory(HistoryEntity data) {
        this.history = data;
    }

    private void save() {
        Logger.debug("saveStorage start");
        new HistoryLoader(context).saveAsync(history, new SaveCallback() {
            @Override
            public void onSaved() {
                Logger.debug("saveStorage: onSaved");
            }

            @Override
            public void onError(String message) {
                Logger.warn("saveStorage: onSaveError");
            }
        });

    }

    public void addBoard(BoardEntity board) {
        // Recreates the entity when it is null, so a board can still be recorded.
        if (history == null) history = new HistoryEntity();
        history.addOpenedBoard(board);
        EventBus.getDefault().post(new HistoryChangedEvent());
        save();
    }

    public void addOpenedThread(SubjectEntity thread) {
        if (thread == null) {
            Logger.info("addOpenedThread: Thread2ch is null. abort.");
            return;
        }
        // Clears the new flag before recording, so the stored entry is not marked new.
        thread.setNew(false);
        history.addOpenedThread(thread);
        EventBus.getDefault().post(new HistoryChangedEvent());
        save();
    }

    public void addPostedThread(SubjectEntity thread) {
        thread.setNew(false);
        history.addPostedThread(thread);
        EventBus.getDefault().post(new HistoryChangedEvent());
        save();
    }


    public List<BoardEntity> getBoards() {
        // Returns null when no entity is held, as the other raw getters do.
        return (history == null) ? null : history.getOpenedBoards();
    }

    /**
     * 閲覧履歴を有効スレッドのみ取得する.
     *
     * @return SubjectEntity list.
     */
    public List<SubjectEntity> getOpenedThreads() {
        List<SubjectEntity> list = getRawOpenedThreads();
        return filterValidThreads(list);
    }

    public List<String> getOpenedThreadKeys() {
        List<SubjectEntity> list = getRawOpenedThreads();
        // Keys come from the raw list, so they include threads that getOpenedThreads would filter
        // out.
        return SubjectParser.extractKeys(list);
    }

    public List<SubjectEntity> getRawOpenedThreads() {
        return (history == null) ? null : history.getOpenedThreads();
    }

    /**
     * レス書き込み履歴を有効スレッドのみ取得する.
     *
     * @return SubjectEntity list.
     */
    public List<SubjectEntity> getWrittenThreads() {
        List<SubjectEntity> list = getRawWrittenThreads();
        return filterValidThreads(list);

    }

    /**
     * レス書き込み履歴を取得する.
     *
     * @return String list.
     */
    public List<String> getWrittenThreadKeys() {
        List<SubjectEntity> list = getRawWrittenThreads();
        // Built from the unfiltered posted list, in the same way as getOpenedThreadKeys.
        return SubjectParser.extractKeys(list);

    }

    public List<SubjectEntity> getRawWrittenThreads() {
        return (history == null) ? null : history.getPostedThreads();
    }

    public void removeBoard(BoardEntity board) {
        // An unknown board returns early, so no event is posted and nothing is saved.
        if (!history.containsOpenedBoard(board)) return;
        history.removeOpenedBoard(board);
        EventBus.getDefault().post(new HistoryChangedEvent());
        save();
    }

    public void removeThreadIfPresent(SubjectEntity thread) {
        // Removing a thread that is absent is a silent no-op, because membership is checked first.
        if (!history.containsOpenedThread(thread)) return;
        history.removeOpenedThread(thread);
        EventBus.getDefault().post(new HistoryChangedEvent());
        save();
    }

    public void removeWrittenThreadIfPresent(SubjectEntity thread) {
        if (!history.containsPostedThread(thread)) return;
        history.removePostedThread(thread);
        EventBus.getDefault().post(new HistoryChangedEvent());
        save();
    }


    public void saveThreadEntity(SubjectEntity data) {
        Logger.debug("saveThreadEntity: id=" + data.getId() + " count=" + data.getResCount());

        // Runs the read update and then the posted update, and each one saves the whole entity.
        // One call therefore issues two asynchronous saves.
        markThreadRead(data);
        markThreadWritten(data);
    }

    public void release() {
    }
}
