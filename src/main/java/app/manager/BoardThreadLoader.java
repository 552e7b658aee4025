package app.manager;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.cache.SubjectListCache;
import app.loader.BoardLoader;
import app.net.WrappedFutureTask;
import app.parse.SubjectParser;
import app.response.ThreadAllSearchResultUpdateFailureEvent;
import app.response.SubjectListLoadedEvent;
import app.response.ThreadAllSearchResultUpdatedEvent;
import app.response.SubjectListLoadFailureEvent;

import de.greenrobot.event.EventBus;

import net.rensania.android.data.entity.SearchResultThreads;
import net.rensania.android.data.network.TalkPlatformClient;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.BoardStateEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.SubjectListEntity;
import net.rensania.android.model.entity.ThreadStateEntity;
import net.rensania.android.util.Logger;

import util.DateUtil;

public class BoardThreadLoader extends StorageBase {

    final BoardThreadLoader self = this;
    private SubjectListCache cache = new SubjectListCache(10);

    protected BoardThreadLoader(Context context) {
        super(context);
    }

    void bindThreadMeta(SubjectListEntity list, Date latestAccessDate) {
        Logger.debug("bindThreadMeta prevDate=" + latestAccessDate);
        List<SubjectEntity> subjects = list.getThreads();
        ThreadStateStore states = ServiceLocator.getInstance().getThreadStateStore();
        for (SubjectEntity subject : subjects) {
            if (latestAccessDate != null) {
                if (subject.getCreatedAt() != null) {
                    Logger.verbose("prevDate=" + latestAccessDate + " create=" + subject.getCreatedAt() + " title=" + subject.getTitle());
                    subject.setNew(DateUtil.isBefore(latestAccessDate, subject.getCreatedAt()));
                }
            }
            if (!states.hasState(subject.getKey())) {
                continue;
            }
            ThreadStateEntity state = states.getState(subject.getKey());
            // responses added since the last fetch are counted as unread
            int unread = state.getUnreadCount() + subject.getResCount() - state.getResCount();
            subject.setUnreadCount(unread);
            state.setResCount(subject.getResCount());
            state.setUnreadCount(unread);
            states.saveState(state);
            Logger.debug("bindThreadMeta " + unread + " " + subject.getTitle());
        }
    }

    private SubjectListEntity getCachedList(String key) {
        synchronized (cache) {
            SubjectListEntity list = null;
            if (cache.hasValue(key)) {
                list = cache.getValue(key);
            }
            return list;
        }
    }

    Date readBoardDate(String boardScreenName) {
        BoardStateEntity state = ServiceLocator.getInstance().getBoardStateManager().getBoardState(boardScreenName);
        if (state == null) { return null; }
        return state.getLatestAccessDate();
    }

    private static void onSearchResult(SearchResultThreads result) throws Exception {
        if (result == null) {
            EventBus.getDefault().post(new ThreadAllSearchResultUpdateFailureEvent(-1, "Invalid result"));
            return;
        }
        SubjectListEntity list = new SubjectListEntity();
        for (SearchResultThreads.SearchResultThread item : result.threads) {
            SubjectEntity subject = new SubjectEntity(item);
            list.addThread(subject);
        }
        EventBus.getDefault().post(new ThreadAllSearchResultUpdatedEvent(list));
    }

    private static void onSearchError(Throwable e) throws Exception {
        Logger.warnf("Error: fetchThreadAllSearch. %s", e.getMessage());
    }

    void saveCache(String boardScreenName, SubjectListEntity entity) {
        Logger.debug("saveCache: boardScreenName=" + boardScreenName);
        synchronized (cache) {
            cache.put(boardScreenName, entity);
        }
    }

    private void fetchBoard(final String tag, BoardEntity board, final boolean flagged) {
        Logger.logStart();
        final Date date = new Date();
        loaded = true;
        final BoardLoader loader = new BoardLoader(board);
        loader.load(new BoardFetchCallback(this, board, tag, date, flagged));
    }

    public void clearCache() {
        cache.clear();
    }

    public void searchThreads(String keyword, boolean forward) {
        TalkPlatformClient client = new TalkPlatformClient();
        client.searchThreads(keyword, 1000)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> onSearchResult(result),
                        e -> onSearchError(e));
    }

    protected SubjectListEntity findCachedList(String boardScreenName) {
        synchronized (cache) {
            SubjectListEntity list = null;
            if (cache.isValid(boardScreenName)) {
                list = cache.getValue(boardScreenName);
            }
            return list;
        }
    }

    public void loadBoard(final String tag, final String boardScreenName, final boolean forward) {
        Logger.debug("load: boardScreenName=" + boardScreenName);
        SubjectListEntity list = findCachedList(boardScreenName);
        if (list != null) {
            EventBus.getDefault().post(new SubjectListLoadedEvent(tag, list, forward));
            return;
        }
        EventBus.getDefault().post(new SubjectListLoadFailureEvent(tag));
    }

    public void saveSubject(SubjectEntity entity) {
        Logger.debug("saveSubjectEntity: id=" + entity.getId() + " count=" + entity.getResCount());
        String boardScreenName = entity.getBoardCode();

        SubjectListEntity list = getCachedList(boardScreenName);
        if (list == null) { return; }

        list.addThread(entity);
        saveCache(boardScreenName, list);
    }

    public void fetchBoards(final String tag, List<BoardEntity> boards) {
        for (final BoardEntity board : boards) {
            fetchBoard(tag, board, true);
        }
    }

    public void refreshBoard(final String tag, BoardEntity board) {
        fetchBoard(tag, board, false);
    }

    static class SubjectParseTask extends WrappedFutureTask<SubjectListEntity> {

        public SubjectParseTask(final BoardEntity board, final String content, TaskListener listener) {
            super(new Callable<SubjectListEntity>() {
                @Override
                public SubjectListEntity call() throws Exception {
                    Logger.debug("ParseEntityFutureTask call");
                    return new SubjectParser().parseSubjects(board, content);
                }
            }, listener, false);
        }
    }
}
