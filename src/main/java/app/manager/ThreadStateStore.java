package app.manager;

import android.content.Context;

import java.util.List;

import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadHeaderEntity;
import net.rensania.android.model.entity.ThreadStateEntity;
import net.rensania.android.model.entity.ThreadStateListEntity;
import net.rensania.android.model.entity.WriteHistoryEntity;
import net.rensania.android.util.Logger;

import app.cache.ThreadStateCache;
import app.storage.LoadCallback;
import app.storage.SaveCallback;
import app.storage.ThreadStateListLoader;

public class ThreadStateStore extends StorageBase {

    private Object lock = new Object();
    private ThreadStateCache states = new ThreadStateCache();

    protected ThreadStateStore(Context context) {
        super(context);
        loadStorage();
    }

    private void loadStorage() {
        Logger.debug("load: load storage.");
        ThreadStateListLoader loader = new ThreadStateListLoader(context);
        loader.loadAsync(new LoadCallback<ThreadStateListEntity>() {
            @Override
            public void onLoaded(ThreadStateListEntity list) {
                Logger.debug("load: onLoaded ");
                setStates(list);
            }

            @Override
            public void onError(final String message) {
                Logger.debug("load: onLoadError");
            }
        });
    }

    private void setStates(ThreadStateListEntity list) {
        synchronized (lock) {
            states.restoreAll(list);
        }
    }

    private void saveStates(ThreadStateListEntity list) {
        Logger.debug("saveStorage start");
        ThreadStateListLoader loader = new ThreadStateListLoader(context);
        SaveCallback cb = new SaveCallback() {
            @Override
            public void onSaved() {
                Logger.debug("saveStorage: onSaved");
            }

            @Override
            public void onError(final String message) {
                Logger.warn("saveStorage: onSaveError");
            }
        };
        loader.saveAsync(list, cb);
    }

    public void setCurrent(String key, int resNo) {
        if (!hasState(key)) {
            return;
        }
        ThreadStateEntity state = getState(key);
        state.setBookmark(resNo);
        saveState(state);
    }

    public void updateWriteHistory(WriteHistoryEntity history) {
        String subjectKey = history.getSubjectKey();
        if (!hasState(subjectKey)) { return; }
        ThreadStateEntity state = getState(subjectKey);
        state.addWriteHistory(history);
        saveState(state);
    }

    public void applyStatesToSubjects(List<SubjectEntity> subjects) {
        synchronized (lock) {
            if (subjects == null) { return; }
            for (SubjectEntity subject : subjects) {
                if (subject == null) { return; }
                String key = subject.getKey();
                if (!hasState(key)) {
                    subject.setUnreadCount(0);
                    continue;
                }
                ThreadStateEntity state = getState(key);
                if (state.getResCount() > 0) {
                    subject.setResCount(state.getResCount());
                }
                subject.setUnreadCount(state.getUnreadCount());
                subject.setIncludeReadmark(state.hasBookmarks());
                subject.setIncludeMyPost(state.hasWriteHistory());
            }
        }
    }

    public void resetReadCount(String key) {
        if (!hasState(key)) {
            return;
        }
        ThreadStateEntity state = getState(key);
        state.setUnreadCount(0);
        saveState(state);
    }

    public boolean isCountAt(String key, int readCount) {
        if (!hasState(key)) {
            return false;
        }
        return getState(key).hasBookmark(readCount);
    }

    public boolean hasState(final String key) {
        return states.getValue(key) != null;
    }

    public boolean hasStateOf(final SubjectEntity entity) {
        return hasState(entity.getKey());
    }

    public ThreadStateEntity getState(String key) {
        synchronized (lock) {
            return states.getValue(key);
        }
    }

    public ThreadHeaderEntity getHeader(String key) {
        ThreadStateEntity state = getState(key);
        if (state == null) { return null; }
        return state.getThreadHeader();
    }

    public void removeState(final String key) {
        synchronized (lock) {
            states.remove(key);
            saveStates(states.toThreadStateList());
        }
    }

    public void setTopScroll(String key, int index) {
        if (!hasState(key)) {
            return;
        }
        ThreadStateEntity state = getState(key);
        state.removeBookmark(index);
        saveState(state);
    }

    public void removeHeader(String key) {
        ThreadStateEntity state = getState(key);
        if (state == null) {
            Logger.warn("removeHeader: state is null.");
            return;
        }
        state.setThreadHeader(null);
        saveState(state);
    }

    public void removeStates(final List<String> keys) {
        synchronized (lock) {
            for (String key : keys) {
                String threadKey = key.replace(".dat", "");
                states.remove(threadKey);
            }
            saveStates(states.toThreadStateList());
        }
    }

    public void saveState(ThreadStateEntity entity) {
        Logger.debugf("save: key=%s current=%d topScroll=%d",
                entity.getThreadKey(), entity.getCurrentRes(), entity.getCurrentTopScroll());
        synchronized (lock) {
            states.put(entity.getThreadKey(), entity);
            saveStates(states.toThreadStateList());
        }
    }

    public void markStateFlags(List<SubjectEntity> subjects) {
        synchronized (lock) {
            if (subjects == null) {
                return;
            }
            for (SubjectEntity subject : subjects) {
                subject.setRead(hasStateOf(subject));
            }
        }
    }

    public void release() {

    }
}
