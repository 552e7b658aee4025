/*
 * Shows news as a vertical list of sections and lets a presenter drive it through the NewsView
 * callbacks. Each section is a header adapter followed by a NewsListAdapter, both appended to one
 * MergedAdapter. The section adapters are kept by key, so later updates refill a section in place.
 * onCreateView picks the layout and creates the ad loader. onActivityCreated builds the list and
 * starts the presenter with play, setPlaylist and next. onPause saves the presenter's playlist for
 * the next start, and a banner is attached only when the user is not on a premium login.
 */
package net.rensania.android.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import presenter.PresenterFactory;

import app.contract.Player;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.view.NewsView;

import app.adapter.MergedAdapter;
import app.adapter.NewsListAdapter;
import app.adapter.SectionAdapter;
import app.manager.ServiceLocator;
import app.settings.AppPreferences;
import app.thread.ThreadCategories;

import net.rensania.android.R;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AdBannerLoader;
import net.rensania.android.view.DialogMenuView;
import util.SwipeRefreshColors;

public class NewsListFragment extends OptionsMenuFragment implements NewsView {
    /**
     * Holds each section's header and item adapters in the order they were created; built in
     * onActivityCreated, so it must exist before showSubjects adds sections.
     */
    MergedAdapter<RecyclerView.Adapter> mergeAdapter;

    @BindView(R.id.ad_container)
    protected ViewGroup adContainer;
    @BindView(R.id.banner_view)
    protected ViewGroup bannerView;
    @BindView(R.id.empty)
    TextView mEmptyView;
    @BindView(R.id.swipe_refresh_container)
    SwipeRefreshLayout mSwipeRefreshContainer;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private Player presenter;
    /**
     * Section key to item adapter; insertion order matches the order sections were appended to
     * mergeAdapter. Null until onActivityCreated, which is why notifyAdapters checks it.
     */
    private Map<String, NewsListAdapter> sectionAdapters;
    /**
     * Playlist taken from the presenter in onPause and handed back in onActivityCreated; null on
     * the first creation.
     */
    private List<String> savedSectionKeys;
    /**
     * Layout manager state captured by saveScrollState; restoreViewState applies it only once it
     * has been set.
     */
    private Parcelable listState;
    private AdBannerLoader adManager;

    /**
     * When ads are allowed, starts loading for the location id and attaches the banner once
     * loading completes; otherwise stops the loader and hides the whole container.
     */
    private void refreshAds() {
        if (shouldShowAds()) {
            adManager.startAd(getAdLocationId(), new AdBannerLoader.AdLoadCallback() {
                @Override
                public void onComplete() {
                    // Posting to a Handler on the calling thread's looper runs the attachment
                    // after this callback has returned rather than inside it.
                    new Handler().post(() -> attachBanner());
                }

                // Removes any earlier banner so bannerView holds at most one, then adds the
                // loader's view and shows the container; if the loader has no view, the container
                // keeps its current visibility.
                private void attachBanner() {
                    if (bannerView.getChildCount() > 0) {
                        bannerView.removeAllViews();
                    }
                    if (bannerView == null) {
                        return;
                    }
                    if (adManager.getAdg() == null) {
                        return;
                    }
                    bannerView.addView(adManager.getAdg());
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
        } else {
            adManager.stopAd();
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a header with the section's display name, then the item adapter, so each section
     * takes two consecutive slots in mergeAdapter. Registering it in sectionAdapters lets later
     * updates reuse it instead of adding a second header. The listener opens a thread from the
     * clicked item's body, passes the section key on hide and passes the item id on a menu
     * request.
     */
    private NewsListAdapter createSectionAdapter(String sectionKey) {
        final NewsListAdapter adapter = new NewsListAdapter(getContext());
        adapter.setListener(new SectionListener() {
                                @Override
                                public void onThreadClicked(int position) {
                                    openThread(adapter.getItem(position).body);
                                }

                                @Override
                                public void onSectionHide() {
                                    presenter.setSource(sectionKey);
                                }

                                @Override
                                public void onThreadMenuRequested(int position) {
                                    presenter.seekTo(adapter.getItem(position).id);
                                }
                            }
        );
        mergeAdapter.addAdapter(new SectionAdapter(getContext(), ThreadCategories.getDisplayName(sectionKey)));
        mergeAdapter.addAdapter(adapter);
        sectionAdapters.put(sectionKey, adapter);
        return adapter;
    }

    private String getAdLocationId() {
        return getStringSafe(R.string.adg_subject_location_id);
    }

    /**
     * Ads follow getAuthManager().isEnabled(). When that is false, refreshAds stops the loader
     * and hides the container.
     */
    private boolean shouldShowAds() {
        return !ServiceLocator.getInstance().getAuthManager().isPremiumLogin();
    }

    /**
     * Swipe-to-refresh path; the toolbar refresh item in onOptionsItemSelected runs the same two
     * steps.
     */
    private void onRefreshRequested() {
        prepareAdRequest();
        presenter.setLooping(true);
    }

    /**
     * Closes the menu, then hands the thread id and the chosen action to the presenter.
     */
    private void onThreadMenuItemSelected(final MenuDialogFragment dialog, int action, Long id) {
        dialog.dismiss();
        presenter.setProgress(id, action);
    }

    public NewsListFragment() {
    }

    public static NewsListFragment newInstance() {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void openPreferences() {
        startActivity(new Intent(getActivity(), PrefsActivity.class));
    }

    /**
     * Parses the URL into a subject for the thread screen and asks that screen to update once
     * loaded; both values travel in a nested bundle under BUNDLE_KEY.
     */
    private void openThread(String url) {
        Intent intent = new Intent(getActivity(), ThreadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ThreadActivity.THREAD_TITLE_KEY, SubjectEntity.parseSubject(url));
        bundle.putBoolean(ThreadActivity.UPDATE_ON_LOADED_KEY, true);
        intent.putExtra(ThreadActivity.BUNDLE_KEY, bundle);
        startActivity(intent);
    }

    private void prepareAdRequest() {
        if (adManager != null) {
            adManager.requestAd(getAdLocationId());
        }
    }

    private void releaseAds() {
        if (adManager != null) {
            adManager.stopAd();
        }
    }

    @Override
    public void onThreadUpdated(long threadId) {
        // The id goes to every section, so any adapter that holds that thread can highlight it.
        for (Map.Entry<String, NewsListAdapter> entry : sectionAdapters.entrySet()) {
            entry.getValue().markHighlighted(threadId);
        }
    }

    @Override
    public void setPresenter(@NonNull Player presenter) {
        // Keeps the object returned by PresenterFactory rather than the argument itself.
        this.presenter = PresenterFactory.create(presenter);
    }

    @Override
    public void showSubjects(final LinkedHashMap<String, List<NewsListAdapter.NewsItem>> subjects) {
        // Results that arrive after the fragment has lost its context are dropped and leave the
        // views untouched.
        if (getContext() == null || isDetached()) {
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Known keys refill their section in place, and new keys are appended in map order.
        // Example: a first call with A and B gives [headerA, A, headerB, B]; a later call with B
        // and C refills B and appends [headerC, C]. Section A keeps its old items because it is
        // absent from that map.
        for (Map.Entry<String, List<NewsListAdapter.NewsItem>> entry : subjects.entrySet()) {
            NewsListAdapter adapter = sectionAdapters.get(entry.getKey());
            if (adapter == null) {
                adapter = createSectionAdapter(entry.getKey());
            }
            adapter.setItems(entry.getValue());
        }
        mRecyclerView.setAdapter(mergeAdapter);
        // Banner state is re-evaluated each time content is shown.
        refreshAds();
    }

    @Override
    public void onThreadRemoved(long threadId) {
        // Clears the highlight for this id in every section.
        for (Map.Entry<String, NewsListAdapter> entry : sectionAdapters.entrySet()) {
            entry.getValue().clearHighlighted(threadId);
        }
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        // The empty view replaces the list entirely; showSubjects reverses both visibilities.
        mEmptyView.setText(R.string.label_no_news);
    }

    @Override
    public void saveScrollState() {
        listState = mRecyclerView.getLayoutManager().onSaveInstanceState();
    }

    @Override
    public void refreshOptionsMenu() {
        // Refreshing the options menu here only scrolls the list back to the first row.
        scrollToTop();
    }

    @Override
    public void showLoading() {
        mSwipeRefreshContainer.setRefreshing(true);
        // The empty view doubles as a loading label; hideLoading blanks it.
        mEmptyView.setText(R.string.label_now_loading);
    }

    @Override
    public void hideLoading() {
        mSwipeRefreshContainer.setRefreshing(false);
        mEmptyView.setText("");
    }

    @Override
    public void notifyAdapters() {
        // Can be called before onActivityCreated has created the map.
        if (sectionAdapters == null) {
            return;
        }
        for (Map.Entry<String, NewsListAdapter> entry : sectionAdapters.entrySet()) {
            entry.getValue().notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToTop() {
        mRecyclerView.getLayoutManager().scrollToPosition(0);
    }

    @Override
    public void showThreadMenu(long id, List<MenuDialogFragment.MenuItem> items) {
        // Skips showing the dialog when there is no activity whose fragment manager could host it.
        if (getActivity() == null || isDetached()) {
            return;
        }
        final MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(getStringSafe(R.string.title_dialog_thread_menu));
        params.addItems(items);
        final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
        dialog.setEntity(id);
        // The dialog passes back the chosen action and the id set by setEntity.
        dialog.setOnSelectListener((DialogMenuView.OnSelectSubMenuItemListener<Long>) (action, entity) -> {
            onThreadMenuItemSelected(dialog, action, entity);
        });
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshContainer.setOnRefreshListener(() -> {
            onRefreshRequested();
        });
        SwipeRefreshColors.applyColorScheme(getContext(), mSwipeRefreshContainer);
        // The map and adapters are created here, before the presenter starts, because its first
        // results go through showSubjects.
        sectionAdapters = new LinkedHashMap<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mergeAdapter = new MergedAdapter<>(getContext());
        // The presenter is started, given the saved section keys, and then asked for its next
        // result, in that order.
        presenter.play();
        presenter.setPlaylist(savedSectionKeys);
        presenter.next();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setTitle(R.string.label_news_list);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Clearing first keeps items from earlier menus from staying next to this fragment's
        // items.
        menu.clear();
        menuInflater.inflate(R.menu.news_list, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView;
        // The preference picks between two layouts, and both must contain every view id that
        // ButterKnife binds, since each of those views is required.
        if (AppPreferences.getInstance().isAdDisplayPositionEnabled()) {
            rootView = inflater.inflate(R.layout.fragment_news_list_ad_upper, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        }
        ButterKnife.bind(this, rootView);
        // A new ad loader is created each time the view is created; releaseAds stops it on pause
        // and destroy.
        adManager = new AdBannerLoader(getActivity(), getString(R.string.aps_subject_uuid), "https://portal.example/search");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        releaseAds();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_preference:
                openPreferences();
                return true;
            // Same as the swipe refresh: requests an ad for the location, then sets the presenter
            // to looping.
            case R.id.action_bar_refresh:
                prepareAdRequest();
                presenter.setLooping(true);
                return true;
        }
        // Items not handled here are reported as unhandled.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        // Saved after pausing so onActivityCreated can hand the same section keys back to the
        // presenter.
        savedSectionKeys = presenter.getPlaylist();
        releaseAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is stopped and the banner state rechecked each time the fragment resumes.
        presenter.stop();
        refreshAds();
    }

    @Override
    public void restoreViewState() {
        if (listState != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    /**
     * Callbacks from one section's item adapter; positions are within that adapter, not within the
     * merged list.
     */
    public interface SectionListener {
        void onThreadClicked(int position);

        void onSectionHide();

        void onThreadMenuRequested(int position);
    }
}
