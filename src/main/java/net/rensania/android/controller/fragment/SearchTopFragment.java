/*
 * Shows a swipe-to-refresh list of hot words and subjects with an optional banner ad, and passes
 * list taps, menu actions and refreshes to a MediaPlayer presenter supplied through bindMenu. The
 * presenter drives the screen back through the ThreadView methods here: progress, the list, a
 * per-thread menu dialog, per-item updates and saved scroll state. Lifecycle calls are mirrored
 * onto it: onActivityCreated stops it and asks it to load, onResume starts it, onPause pauses it
 * and onDestroy destroys it. The banner is loaded on resume and after each list update, and
 * stopped on pause and destroy.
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.adapter.SubjectAdapter;
import app.contract.MediaPlayer;
import app.manager.ServiceLocator;
import app.settings.AppPreferences;
import app.thread.ThreadInfo;
import app.view.ThreadView;

import presenter.PresenterFactory;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.util.AdBannerLoader;
import net.rensania.android.view.DialogMenuView;

import util.SwipeRefreshColors;
import util.ViewUtils;

public class SearchTopFragment extends OptionsMenuFragment
        implements ThreadView {
    @BindView(R.id.swipe_refresh_container)
    SwipeRefreshLayout mSwipeRefreshContainer;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty)
    TextView mEmptyView;

    private MediaPlayer presenter;

    @Override
    public void showProgress() {
        // Spinner and loading text go together; dismissDialog below undoes both.
        mSwipeRefreshContainer.setRefreshing(true);
        mEmptyView.setText(R.string.label_now_loading);
    }

    @Override
    public void dismissDialog() {
        mSwipeRefreshContainer.setRefreshing(false);
        mEmptyView.setText("");
    }

    @Override
    public void bindMenu(@NonNull MediaPlayer presenter) {
        this.presenter = PresenterFactory.create(presenter);
    }

    @Override
    public void showThreadMenu(ThreadInfo thread, List<MenuDialogFragment.MenuItem> items) {
        // Showing the dialog needs the activity's fragment manager, so the call is dropped without
        // one.
        if (getActivity() == null || isDetached()) {
            return;
        }
        MenuDialogFragment.DialogParams p = new MenuDialogFragment.DialogParams(getStringSafe(R.string.title_dialog_thread_menu));
        p.addItems(items);
        MenuDialogFragment dialog = MenuDialogFragment.newInstance(p);
        // The thread rides along as the dialog's entity and comes back in the select callback, so
        // the presenter receives the thread together with the chosen position.
        dialog.setEntity(thread);
        dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<ThreadInfo>() {
            @Override
            public void onSubMenuItemSelected(int position, ThreadInfo thread) {
                dialog.dismiss();
                presenter.setItem(thread, position);
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    public interface SearchTopHost {
        void onSearchClosed();

        void onQuerySubmitted(String query);
    }

    @Override
    public void hideKeyboard() {
        // Scroll to top
        mRecyclerView.getLayoutManager().scrollToPosition(0);
    }

    @Override
    public void showThread(ThreadInfo thread) {
        // The extras are nested: a Bundle holding the subject entity and an update flag of true is
        // stored under BUNDLE_KEY rather than placed on the intent directly.
        Intent intent = new Intent(getActivity(), ThreadActivity.class);
        Bundle data = new Bundle();
        data.putParcelable(ThreadActivity.THREAD_TITLE_KEY, thread.toSubjectEntity());
        data.putBoolean(ThreadActivity.UPDATE_ON_LOADED_KEY, true);
        intent.putExtra(ThreadActivity.BUNDLE_KEY, data);
        startActivity(intent);
    }

    @Override
    public void updateSubject(long res, SubjectAdapter.SubjectItem subject) {
        // Presenter updates can arrive before the first list is shown; without an adapter there is
        // nothing to replace.
        if (adapter == null) {
            return;
        }

        adapter.replaceSubject(res, subject);
    }

    /**
     * Direct cast, so the activity must implement SearchTopHost; returns null without an activity
     * or once detached.
     */
    private SearchTopHost getTopHost() {
        FragmentActivity activity = getActivity();
        if (activity == null || isDetached()) {
            return null;
        }
        return (SearchTopHost) activity;
    }

    private SubjectAdapter adapter;
    /**
     * Layout manager state captured by clearView and applied again by restoreViewState; null until
     * first saved.
     */
    private Parcelable listState;
    /**
     * Created in onCreateView; loadBannerAd expects it to exist by the time it runs.
     */
    private AdBannerLoader adManager;

    @Override
    public void showHint(String sk) {
        SearchTopHost hoge = getTopHost();
        if (hoge != null) {
            hoge.onQuerySubmitted(sk);
        }
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setText(R.string.label_no_thread);
    }

    @Override
    public void clearView() {
        // Get list position for later restore
        listState = mRecyclerView.getLayoutManager().onSaveInstanceState();
    }

    @Override
    public void refreshOptionsMenu() {
        // Refreshing the menu here only scrolls the list back to the first row.
        hideKeyboard();
    }

    public SearchTopFragment() {
    }

    public static SearchTopFragment newInstance() {
        SearchTopFragment fragment = new SearchTopFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true); // Fragmentのメニュー設定の場合

        View root;
        // The ad position preference picks one of two layouts; both must contain every bound id,
        // since the generated binding requires each view.
        if (AppPreferences.getInstance().isAdDisplayPositionEnabled()) {
            root = inflater.inflate(R.layout.fragment_search_top_ad_upper, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_search_top, container, false);
        }

        ButterKnife.bind(this, root);

        // Set Banner Ad
        adManager = new AdBannerLoader(
                getActivity(), getString(R.string.aps_subject_uuid), "https://app.example/search");
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bindMenu may never have run, so the presenter is checked before it is destroyed.
        if (presenter != null) {
            presenter.destroy();
        }
        releaseAd();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A swipe and the toolbar refresh action both end in onRefresh.
        mSwipeRefreshContainer.setOnRefreshListener(this::onRefresh);
        SwipeRefreshColors.applyColorScheme(getContext(), mSwipeRefreshContainer);

        // Vertical list with a themed divider and no change animations, set up the same way as the
        // search input list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                new LinearLayoutManager(getContext()).getOrientation());
        dividerItemDecoration.setDrawable(
                getContext().getDrawable(ViewUtils.getThemeResourceId(getContext(), R.attr.imgDivider)));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // The presenter is stopped and then asked to load; it must already have been bound by
        // bindMenu.
        presenter.stop();
        presenter.load();
    }

    private void onRefresh() {
        // A fresh ad is requested first, then the presenter is called with setMuted(true).
        invalidateAd();
        presenter.setMuted(true);
    }

    @Override
    public void showResList(List<String> names, List<SubjectAdapter.SubjectItem> subjects) {
        if (getContext() == null || isDetached()) {
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The listener is attached once, when the adapter is first built; each tap type maps to
        // its own presenter call, with subjects passing their tag and id.
        if (adapter == null) {
            adapter = new SubjectAdapter(getContext());
            adapter.setListener(new SubjectAdapter.SubjectListener() {
                @Override
                public void onHotWordClick(String query) {
                    presenter.setSource(query);
                }

                @Override
                public void onSearchClick() {
                    presenter.reset();
                }

                @Override
                public void onSubjectClick(SubjectAdapter.SubjectItem subject) {
                    presenter.prepare(subject.tag, subject.id);
                }

                @Override
                public void onSubjectLongClick(SubjectAdapter.SubjectItem subject) {
                    presenter.queue(subject.tag, subject.id);
                }
            });
        }
        // Hot words and subjects are replaced together, and every list update is followed by a
        // banner load.
        adapter.setHotWords(names);
        adapter.setSubjects(subjects);
        mRecyclerView.setAdapter(adapter);

        loadBannerAd();
    }

    @Override
    public void hideProgress() {
        FragmentActivity activity = getActivity();
        if (activity == null || isDetached()) {
            return;
        }
        // This checks the type before casting, so a host that doesn't implement SearchTopHost is
        // ignored.
        if (activity instanceof SearchTopHost) {
            SearchTopHost hoge = (SearchTopHost) activity;
            hoge.onSearchClosed();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setTitle(R.string.label_search);
        // Up navigation is off on this screen, and clearing the menu leaves only the search_top
        // items.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        menu.clear();
        inflater.inflate(R.menu.search_top, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_preference://設定
                openPreferences();
                return true;
            case R.id.action_bar_refresh:
                onRefresh();
                return true;
        }
        return false;
    }

    private void openPreferences() {
        Intent intent = new Intent(getActivity(), PrefsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter restarts and the banner reloads on every resume; onPause reverses both.
        presenter.start();
        loadBannerAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        releaseAd();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private boolean shouldShowAd() {
        // Ads are shown only to users without a premium login.
        return !ServiceLocator.getInstance().getAuthManager().isPremiumLogin();
    }

    private void invalidateAd() {
        if (adManager != null) {
            // Skipped when no loader was created; otherwise asks for a new ad at the same location
            // id that loadBannerAd uses.
            adManager.requestAd(getAdLocationId());
        }
    }

    private void loadBannerAd() {
        // With ads allowed the loader starts and the banner is attached once loading completes;
        // otherwise the loader is stopped and the container hidden.
        if (shouldShowAd()) {
            adManager.startAd(getAdLocationId(), new AdBannerLoader.AdLoadCallback() {
                @Override
                public void onComplete() {
                    final Handler handler = new Handler();
                    // Attach the banner on a later pass of the main loop
                    handler.post(() -> addBannerView());
                }

                private void addBannerView() {
                    // Old banner views are removed first so at most one banner sits in the
                    // container.
                    if (bannerView.getChildCount() > 0) {
                        bannerView.removeAllViews();
                    }
                    if (bannerView == null) {
                        return;
                    }
                    // With no loaded ad view there is nothing to attach, and the container keeps
                    // its current visibility.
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

    private String getAdLocationId() {
        return getStringSafe(R.string.adg_subject_location_id);
    }

    private void releaseAd() {
        // Stops the loader only if one was created; called from both onPause and onDestroy.
        if (adManager != null) {
            adManager.stopAd();
        }
    }

    @Override
    public void refreshAdapter() {
        if (adapter == null) {
            return;
        }
        // Full redraw of the current list; does nothing before the first showResList.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToRes(long res) {
        if (adapter == null) {
            return;
        }
        // Only clears marks in the adapter for the given number; does nothing before the adapter
        // exists.
        adapter.clearMarks(res);
    }

    @Override
    public void restoreViewState() {
        // Applied only if clearView saved a state earlier.
        if (listState != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    @Override
    public void setResRead(long resNumber, boolean read) {
        if (adapter == null) {
            return;
        }
        // Marks or unmarks one entry by number; ignored before the adapter exists.
        adapter.setMarked(resNumber, read);
    }

    /**
     * Container shown or hidden along with the banner; bannerView inside it receives the ad view.
     */
    @BindView(R.id.ad_container)
    protected ViewGroup adContainer;

    @BindView(R.id.banner_view)
    protected ViewGroup bannerView;
}
