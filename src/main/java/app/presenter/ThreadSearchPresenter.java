/*
 * Runs a thread search across all boards for a query fixed at construction and shows the matches
 * in a list. initView builds the adapter and starts the search through the board thread loader,
 * passing the safe-mode setting, and the outcomes arrive as EventBus events. Each update puts the
 * subject list into the adapter, overlays stored thread states and favorite flags, and then
 * notifies it. Tapping a row opens that subject through the action view.
 */
package app.presenter;

import android.content.Context;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.SubjectListEntity;

import app.adapter.BindingListAdapter;
import app.manager.BoardThreadLoader;
import app.manager.FavoriteThreadStorage;
import app.manager.ServiceLocator;
import app.manager.ThreadStateStore;
import app.response.ThreadAllSearchResultUpdateFailureEvent;
import app.response.ThreadAllSearchResultUpdatedEvent;
import app.response.ThreadStateUpdatedEvent;
import app.contract.ThreadPageView;
import app.view.SubjectActionView;
import app.view.SubjectListView;
import app.settings.AppPreferences;

import ui.factory.SubjectViewFactory;

import de.greenrobot.event.EventBus;

import net.rensania.android.util.Logger;

public class ThreadSearchPresenter extends BasePresenter<SubjectActionView, SubjectListView> implements ThreadPageView {
    private BoardThreadLoader searchRepo;
    private ThreadStateStore subjectStore;
    private FavoriteThreadStorage favoriteStore;
    private BindingListAdapter<SubjectEntity> results;
    private Context context;
    private String query;

    /**
     * The last result list; updateViews reuses it when only thread states change.
     */
    private List<SubjectEntity> subjects;

    public ThreadSearchPresenter(Context context, String query) {
        Logger.verbose("constructor");
        this.context = context;
        this.query = query;
        searchRepo = ServiceLocator.getInstance().getBoardThreadLoader();
        subjectStore = ServiceLocator.getInstance().getThreadStateStore();
        favoriteStore = ServiceLocator.getInstance().getFavoriteThreadStorage();
        EventBus.getDefault().register(this);
    }

    private void setupAdapter() {
        results = new BindingListAdapter<>();
        results.setBinder(new SubjectViewFactory(context));
        model.setAdapter(results);
    }

    private void updateViews() {
        // The states and flags are written into the list the adapter was just given, so the one
        // notify at the end redraws them all.
        results.setItems(subjects);
        subjectStore.applyStatesToSubjects(subjects);
        subjectStore.markStateFlags(subjects);
        favoriteStore.refreshFavoriteFlags(subjects);
        results.notifyDataSetChanged();
    }

    @Override
    public void setPage(int position) {
        SubjectEntity entity = results.getItem(position);
        // A position with no item is logged and the tap is ignored.
        if (entity == null) {
            Logger.warn("onClickItem: Invalid position pos=" + position);
            return;
        }

        view.showSubject(entity);
    }

    @Override
    public void bindResult(SubjectActionView actionView, SubjectListView resultAdapter) {
        attach(actionView, resultAdapter);
    }

    @Override
    public void showMessage(String text) {
        showWarning(text);
    }

    @Override
    public void refresh() {
        model.setLoading(true);
        // The safe-mode preference is read on each refresh, so a changed setting applies to the
        // next search.
        searchRepo.searchThreads(query, AppPreferences.getInstance().isSafeMode());
    }

    @Override
    protected void initView() {
        setupAdapter();
        refresh();
    }

    @Override
    public void showError(String message) {
        // Unlike the base version, this goes straight to the view with no null or empty check.
        view.showError(message);
    }

    /**
     * This failure handler runs on the posting thread, while the updated handler below runs on the
     * main thread.
     */
    public void onEvent(ThreadAllSearchResultUpdateFailureEvent event) {
        Logger.warnf("onEvent: ThreadAllSearchResultUpdateFailure code=%d msg=%s"
                , event.getCode(), event.getMessage());
        // Shows the no-result label and ends loading, then shows the error text with the event's
        // message appended.
        model.setPosition(R.string.label_no_result);
        model.setLoading(false);

        showError(String.format("全板検索でエラーが発生しました\n\n%s", event.getMessage()));
    }

    public void onEventMainThread(ThreadAllSearchResultUpdatedEvent event) {
        Logger.info("onEvent: ThreadAllSearchResultUpdated");
        model.setPosition(R.string.label_no_result);
        model.setLoading(false);

        SubjectListEntity entity = event.getValue();
        subjects = ( entity).getThreads();
        updateViews();
    }

    /**
     * A state change re-applies states and flags to the current subjects and redraws.
     */
    public void onEvent(ThreadStateUpdatedEvent event) {
        Logger.infof("onEvent: ThreadStateUpdated board=%s", event.getValue().getBoard());
        updateViews();
    }
}
