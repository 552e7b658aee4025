/*
 * Builds the hot-thread ranking for display. It loads the ranking from IkioiDataSource and then
 * the stored per-thread state from ThreadStateSource, starting the second load inside the first
 * load's success handler. Both loads run on a new thread and deliver on the Android main thread.
 * The ranking and the optional state pass through toHotThreadModel, toThreadModels and
 * toThreadModel, which copy the local flags and the FavoriteThreadStorage check onto each
 * ThreadStatus. A failed ranking load reports onError, while a failed state load still reports
 * success, with the state left out.
 */
package usecase;

import androidx.annotation.NonNull;

import app.manager.FavoriteThreadStorage;
import app.manager.ServiceLocator;

import com.google.android.gms.common.internal.Preconditions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.repository.IkioiDataSource;
import app.repository.ThreadStateSource;

import net.rensania.android.data.entity.IkioiApiEntity;
import net.rensania.android.data.entity.ThreadStateLocalEntity;
import net.rensania.android.util.Logger;

import app.thread.ThreadStatus;
import app.thread.ThreadStore;

import core.RequestCallbacks;

/**
 * 勢いランキングにスレッド状態を付加してアプリ表示用モデルを返す
 */
public class HotThreadsUseCase extends RequestCallbacks<HotThreadsUseCase.Request, HotThreadsUseCase.Response> {

    private final IkioiDataSource ikioiApiRepo;

    private final ThreadStateSource threadStateRepo;

    /**
     * Looked up once in the constructor, so this instance keeps whatever the ServiceLocator
     * returned at that moment; it is queried once per thread in toThreadModel.
     */
    private final FavoriteThreadStorage hiddenThreadFilter;

    public HotThreadsUseCase(IkioiDataSource ikioiRepo, ThreadStateSource threadStateRepo) {
        ikioiApiRepo = ikioiRepo;
        this.threadStateRepo = threadStateRepo;
        hiddenThreadFilter = ServiceLocator.getInstance().getFavoriteThreadStorage();
    }

    /**
     * 最新スレッドリストとスレッド状態ストレージからアプリ表示用モデルを作成
     * @param data APIから取得したデータ
     * @param localData ストレージのデータ
     * @return アプリ表示用モデル
     */
    private ThreadStore toHotThreadModel(IkioiApiEntity data, ThreadStateLocalEntity localData) {

        ThreadStore model = new ThreadStore();
        model.setNames(data.getHotWordList());
        // Thread order follows the API's hot thread list, and the same localData is shared by
        // every thread.
        model.setThreads(toThreadModels(data.getHotThreadList(), localData));

        return model;
    }

    /**
     * 最新スレッドリストとスレッド状態ストレージからアプリ表示用モデルリストを作成
     *
     * @param data APIから取得したデータ
     * @param localData ストレージのデータ
     * @return アプリ表示用モデルリスト
     */
    private List<ThreadStatus> toThreadModels(List<IkioiApiEntity.IkioiApiThreadEntity> data,
        ThreadStateLocalEntity localData) {

        List<ThreadStatus> models = new ArrayList<>();
        // Produces one ThreadStatus per API entry, in the same order; an empty list gives an empty
        // model list.
        for (IkioiApiEntity.IkioiApiThreadEntity entity : data) {
            models.add(toThreadModel(entity, localData));
        }

        return models;
    }

    /**
     * 最新スレッドリストアイテムとスレッド状態アイテムからアプリ表示用モデルを作成
     *
     * @param data APIから取得したデータ
     * @param localData ストレージのデータ
     * @return アプリ表示用モデル
     */
    private ThreadStatus toThreadModel(IkioiApiEntity.IkioiApiThreadEntity data, ThreadStateLocalEntity localData) {

        ThreadStatus model = new ThreadStatus(data.domain, data.hostName, data.boardCode,
            data.boardName, data.threadId, data.title, data.resCount);

        // ローカルデータから書き込み・ブックマーク情報を取得
        String key = model.getKey();
        // localData is null when the state load failed (see onHotsStateError), and then none of
        // the local setters run.
        if (localData != null) {
            ThreadStateLocalEntity.ThreadState targetThread = localData.getThreadStateByKey(key);
            // Only threads with a stored state get the skipped flag, the unread count and the two
            // flags. A null list and an empty list both count as none, so an empty bookmark list
            // gives hasBookmarks false.
            if (targetThread != null) {
                model.setSkipped(true);
                model.setUnreadCount(targetThread.unreadCount);
                model.setHasBookmarks(targetThread.bookmarks != null && targetThread.bookmarks.size() > 0);
                model.setHasWriteHistory(targetThread.writeList != null && targetThread.writeList.size() > 0);
            }
        }

        // Checked apart from the local state, so a thread can be marked cloned even when localData
        // is null.
        if (hiddenThreadFilter.isFavoriteById(data.threadId)) {
            model.setCloned(true);
        }

        return model;
    }

    @Override
    protected void executeUseCase(final Request requestValues) {
        Callback<Response> callback = getCallback();
        if (callback == null) {
            Logger.warn("executeUseCase callback is not defined.");
            return;
        }

        // refresh() is called before loadIkioi, so the load started below is issued after it.
        if (requestValues.forceRefresh) {
            ikioiApiRepo.refresh();
        }

        ikioiApiRepo.loadIkioi()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ikioiEntity -> fetchThreadStates(callback, ikioiEntity),
                e -> onFetchError(callback, e)
            );
    }

    private static void onFetchError(Callback<Response> callback, Throwable throwable) throws Exception {

        Logger.warnf("GetHotsUseCase fetch error. %s", throwable.toString());

        callback.onError();
    }

    private void fetchThreadStates(Callback<Response> callback, IkioiApiEntity entity) throws Exception {

        threadStateRepo.loadThreadState()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                localEntity -> onHotsLoaded(entity, callback, localEntity),
                e -> onHotsStateError(entity, callback, e)
            );
    }

    private void onHotsLoaded(IkioiApiEntity entity, Callback<Response> callback, ThreadStateLocalEntity localEntity) throws Exception {

        ThreadStore model = toHotThreadModel(entity, localEntity);
        callback.onSuccess(new Response(model));
    }

    private void onHotsStateError(IkioiApiEntity entity, Callback<Response> callback,
        Throwable throwable) throws Exception {

        Logger.info("GetHotsUseCase Thread state is not found.");

        ThreadStore model = toHotThreadModel(entity, null);
        callback.onSuccess(new Response(model));
    }

    /**
     * Response model.
     */
    public static final class Response {

        private final ThreadStore hotList;

        public Response(@NonNull ThreadStore hotList) {
            // Fails at construction when hotList is null, so getHotList never returns null.
            this.hotList = Preconditions.checkNotNull(hotList, "hot list cannot be null.");
        }

        public ThreadStore getHotList() {
            return hotList;
        }
    }

    public static final class Request implements RequestValues {

        private final boolean forceRefresh;

        public Request(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }
    }
}
