package app.manager;

import android.content.Context;

import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

import app.cache.ThreadResListCache;
import app.di.StorageExecutor;
import app.network.ParsedResponse;
import app.loader.SubjectLoadTask;
import app.net.HttpTask;
import app.net.WrappedFutureTask;
import app.parse.ThreadParser;
import app.response.ThreadResListLoadFailureEvent;
import app.response.ThreadResListUpdateFailureEvent;
import app.response.ThreadResListLoadedEvent;
import app.response.ThreadResListUpdatedEvent;
import app.storage.LoadCallback;
import app.storage.SaveCallback;
import app.storage.ThreadResListLoader;

import data.repository.ThreadRepository;

import de.greenrobot.event.EventBus;

import net.rensania.android.data.entity.Thread5chEntity;
import net.rensania.android.exception.URLConnectionException;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadHeaderEntity;
import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;

public class ThreadResLoader extends StorageBase {

    private final ThreadResLoader self = this;
    private ThreadResListCache cache = new ThreadResListCache(10);

    protected ThreadResLoader(Context context) {
        super(context);
    }

    // a body without "<>" separators is not thread data
    private boolean isValidTitle(String content) {
        return content.length() > 1 && !content.contains("<>");
    }

    private boolean isNgTitle(String content) {
        return StringUtils.isNotBlank(content)
                && content.startsWith("ng") && !content.contains("<>");
    }

    private void retryAuthFetch(final String tag, final SubjectEntity subject, final int count) {
        Logger.warn("retryAuthAndFetch " + count);
        if (count > 2) {
            Logger.warn("retryAuthAndFetch retry over.");
            EventBus.getDefault().post(new ThreadResListUpdateFailureEvent(tag, 701));
            return;
        }
        ServiceLocator.getInstance().getAuthManager().fetchAuthWithCallback(new AuthManager.AuthCallback() {
            @Override
            public void onInvalidSession() {
                self.loaded = false;
                EventBus.getDefault().post(new ThreadResListUpdateFailureEvent(tag, 703));
            }

            @Override
            public void onFailure(int status) {
                self.loaded = false;
                EventBus.getDefault().post(new ThreadResListUpdateFailureEvent(tag, 701));
            }

            @Override
            public void onSuccess(String sessionId) {
                self.loaded = false;
                fetchThread(tag, subject, count + 1);
            }
        });
    }

    private void saveCache(ThreadResListEntity entity) {
        Logger.debug("saveCache: key=" + entity.getSubject().getKey());
        synchronized (cache) {
            cache.put(entity.getSubject().getKey(), entity);
        }
    }

    private void saveStorage(SubjectEntity subject, String res, final boolean readOnly) {
        Logger.debug("saveStorage start");
        SaveCallback cb = new SaveCallback() {
            @Override
            public void onSaved() {
                Logger.debug("saveStorage: onSaved");
            }

            @Override
            public void onError(final String message) {
                Logger.warn("saveStorage: onSaveError " + message);
            }
        };
        ThreadResListLoader loader = new ThreadResListLoader(context, subject);
        loader.saveText(res, cb, readOnly);
    }

    private void fetchThread(final String tag, final SubjectEntity subject, final int count) {
        Logger.debug("start " + count + " " + subject.getKey());
        if (isLoaded()) {
            Logger.info("Now updating, abort.");
            return;
        }
        final String sessionId = ServiceLocator.getInstance().getAuthManager().getSessionId();
        if (StringUtils.isEmpty(sessionId)) {
            retryAuthFetch(tag, subject, count);
            return;
        }
        Thread5chEntity threadEntity = ThreadRepository.getInstance().getThread(subject.getKey());
        boolean checked = threadEntity != null && !threadEntity.isCached();

        loaded = true;
        SubjectLoadTask task = new SubjectLoadTask(subject, sessionId);
        task.load(new HttpTask.ResultCallback<ParsedResponse>() {
            @Override
            public void onResult(final ParsedResponse body) {
                Logger.verbose("onResponse");
                self.loaded = false;

                final Const.ThreadStatus status = body.getStatus();
                switch (status) {
                    case NOT_FOUND:
                        EventBus.getDefault().post(new ThreadResListUpdateFailureEvent(tag, 600, status));
                        break;
                    default:
                }

                String text = body.getContent();
                if (isNgTitle(text)) {
                    retryAuthFetch(tag, subject, count);
                    return;
                }
                if (isValidTitle(text)) {
                    retryAuthFetch(tag, subject, count);
                    EventBus.getDefault().post(new ThreadResListUpdateFailureEvent(tag, 700, status));
                    return;
                }
                StorageExecutor.getInstance().submit(
                        new ThreadResParseTask(subject, text, new WrappedFutureTask.TaskListener<ThreadResListEntity>() {
                            @Override
                            public void onSuccess(ThreadResListEntity entity) {
                                saveCache(entity);
                                ThreadHeaderEntity header = new ThreadHeaderEntity(
                                        body.getResponseCode(), body.getContentLength(), body.getLastModified(), body.getEtag(), body.getStatus());
                                EventBus.getDefault().post(new ThreadResListUpdatedEvent(tag, entity, header, entity.getResCount()));
                            }

                            @Override
                            public void onFailure(int code, final String message) {
                                EventBus.getDefault().post(new ThreadResListUpdateFailureEvent(tag, code, message, status));
                            }
                        }));
                saveStorage(subject, body.getContent(), false);
            }

            @Override
            public void onError(URLConnectionException e) {
                Logger.errorf("onVolleyError: error=" + e.getMessage(), e);
                self.loaded = false;
                ThreadResListUpdateFailureEvent result = new ThreadResListUpdateFailureEvent(tag, e.getResponseCode(), e.getMessage());
                result.setChecked(checked);
                EventBus.getDefault().post(result);
            }
        });
    }

    public void clearCache() {
        cache.clear();
    }

    public ThreadResListEntity getCachedThread(String key) {
        synchronized (cache) {
            if (cache.isValid(key)) {
                return cache.getValue(key);
            }
            return null;
        }
    }

    public void loadThread(String tag, SubjectEntity subject) {
        loadThreadAt(tag, subject, -1);
    }

    public void loadThreadAt(final String tag, final SubjectEntity subject, final int resNo) {
        Logger.debug("load: start. title key=" + subject.getKey());
        ThreadResListEntity entity = getCachedThread(subject.getKey());
        if (entity != null) {
            if (entity.hasPostlyRes()) {
                entity.flushPostlyRes();
            }
            EventBus.getDefault().post(new ThreadResListLoadedEvent(tag, entity, resNo));
            return;
        }
        Thread5chEntity te = ThreadRepository.getInstance().getThread(subject.getKey());
        if (te != null && te.isCached()) {
            ThreadResListLoader loader = new ThreadResListLoader(context, subject);
            loader.loadAsync(new LoadCallback<ThreadResListEntity>() {
                @Override
                public void onLoaded(ThreadResListEntity entity) {
                    Logger.debug("load: onLoaded");
                    entity.setSubject(subject);
                    saveCache(entity);
                    EventBus.getDefault().post(new ThreadResListLoadedEvent(tag, entity, resNo));
                }

                @Override
                public void onError(final String message) {
                    Logger.debug("load: onLoadError");
                    EventBus.getDefault().post(new ThreadResListLoadFailureEvent(tag));
                }
            });
            return;
        }
        fetchThreadFirst(tag, subject);
    }

    public void loadThreadFromStorage(final String tag, final SubjectEntity subject) {
        ThreadResListLoader loader = new ThreadResListLoader(context, subject);
        loader.loadAsync(new LoadCallback<ThreadResListEntity>() {
            @Override
            public void onLoaded(ThreadResListEntity entity) {
                Logger.debug("load: onLoaded");
                entity.setSubject(subject);
                saveCache(entity);
                EventBus.getDefault().post(new ThreadResListLoadedEvent(tag, entity, -1));
            }

            @Override
            public void onError(final String message) {
                Logger.debug("load: onLoadError");
                EventBus.getDefault().post(new ThreadResListLoadFailureEvent(tag));
            }
        });
    }

    public void reloadThread(final String tag, final SubjectEntity subject) {
        Logger.debugf("reload: start. title key=%s", subject.getKey());
        fetchThreadFirst(tag, subject);
    }

    public void fetchThreadFirst(final String tag, final SubjectEntity subject) {
        fetchThread(tag, subject, 0);
    }

    private static class ThreadResParseTask extends WrappedFutureTask<ThreadResListEntity> {

        public ThreadResParseTask(final SubjectEntity subject, final String content, TaskListener listener) {
            super(new Callable<ThreadResListEntity>() {
                @Override
                public ThreadResListEntity call() throws Exception {
                    Logger.debug("ParseEntityFutureTask call");
                    return new ThreadParser().parseHttpContent(content, subject);
                }
            }, listener);
        }
    }
}
