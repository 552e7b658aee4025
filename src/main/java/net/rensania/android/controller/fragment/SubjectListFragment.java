/*
 * Shows the thread list of one board, passed in as a parcelable argument, and turns list taps,
 * header controls, search text and menu choices into calls on a presenter that onCreateView builds
 * for that board. The presenter pushes state back through the SubjectDetailView methods: loading
 * state, the list adapter, the header sort position and the favourite check. A banner ad is
 * started on each resume and on each login update event unless the user has a premium login, and
 * it is stopped on pause. showSubject opens a numbered menu of thread actions that go to the
 * presenter or the clipboard. The options menu can also fetch the board's local rule text over
 * HTTP and show it in a dialog.
 */
package net.rensania.android.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import app.manager.ServiceLocator;

import component.SubjectComponent;

import module.SubjectModule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.contract.BoardDetailView;
import app.contract.LoadingView;

import app.view.SubjectDetailView;
import app.view.BoardSubjectView;

import app.response.AuthRoninUpdatedEvent;

import app.settings.AppPreferences;

import config.CharsetConfig;

import net.rensania.android.R;
import net.rensania.android.controller.AbornEditActivity;
import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.controller.fragment.dialog.AbornTextEditDialogFragment;
import net.rensania.android.controller.fragment.dialog.LocalRuleViewerDialogFragment;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.data.network.BaseHttpClient;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AdBannerLoader;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;
import net.rensania.android.view.DialogMenuView;
import net.rensania.android.view.LabelSpinner;
import net.rensania.android.view.SubjectListHeaderView;
import net.rensania.android.view.SwipeTouchListener;

import util.SwipeRefreshColors;

import de.greenrobot.event.EventBus;

public class SubjectListFragment extends PresenterFragment<BoardDetailView> implements SubjectDetailView {
    /**
     * Lowercase key under which newInstance puts the board in the arguments and
     * onSaveInstanceState puts it in the saved state; onCreate reads it from the arguments.
     */
    public static final String BOARD_KEY = "PARAM_BOARD".toLowerCase();

    @BindView(R.id.swipe_refresh_container)
    protected SwipeRefreshLayout swipeRefreshContainer;

    @BindView(R.id.toolbar_subject_header)
    protected SubjectListHeaderView headerToolbar;

    @BindView(R.id.ad_container)
    protected ViewGroup adContainer;

    @BindView(R.id.banner_view)
    protected ViewGroup bannerView;

    @BindView(R.id.button_reload)
    protected ImageButton buttonReload;

    private BoardEntity board;
    /**
     * True from onCreate until onDestroyView. When the view is rebuilt without a new onCreate, as
     * on a return from the back stack, onCreateAnimation replaces the enter animation with an
     * instant one.
     */
    private boolean animateEnter = true;
    /**
     * Holds the board's name, set in onCreate, and is used as the title of the local rule dialog.
     */
    private String boardUrl;
    /**
     * Built again with each view in onCreateView, using the board's subject list URL. It is
     * started by showLoading, asked for a new ad by the refresh actions, and stopped in onPause
     * and whenever ads are hidden.
     */
    private AdBannerLoader adLoader;

    @Override
    protected int getEmptyTextRes() {
        return R.string.label_no_thread;
    }

    /**
     * Downloads the board's head file as Shift-JIS text on a new thread and delivers the result on
     * the main thread, where it is shown in the local rule dialog; failures are only logged. The
     * detached check keeps a request from starting when there is no activity left to show the
     * dialog.
     */
    private void fetchLocalRule(BoardEntity board) {
        if(isDetached() || getActivity() == null) {
            Logger.info("Fragment is detached. abort.");
            return;
        }
        String rulePath = board.getHeadFilePath();
        CharsetConfig config = CharsetConfig.create().withCharset("Shift-JIS");
        BaseHttpClient client = new BaseHttpClient(config);

        client.requestBody(rulePath)
              .subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                      breadText -> onLocalRuleFetched(breadText),
                      error -> onFetchError(error)
              );
    }

    private String getAdLocationId() {
        return getStringSafe(R.string.adg_subject_location_id);
    }

    /**
     * Pass a non-null board, because onCreate throws IllegalArgumentException when the argument is
     * missing.
     */
    public static SubjectListFragment newInstance(BoardEntity board) {
        SubjectListFragment fragment = new SubjectListFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(BOARD_KEY, board);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Both callbacks forward the text to presenter.showMessage, so the list follows every
     * keystroke. Change returns true to mark the event as handled. Submit returns false, which
     * leaves SearchView's default submit handling in place. Both return false when there is no
     * presenter.
     */
    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if(presenter == null) {
                    return false;
                }
                presenter.showMessage(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if(presenter == null) {
                    return false;
                }
                presenter.showMessage(query);
                return false;
            }
        };
    }

    /**
     * A sort spinner choice sends the position to the presenter and updates the label, and
     * toggling the favourite button reloads the list. Neither listener checks presenter for null,
     * so this must run after onCreateView has built it, as onActivityCreated does.
     */
    private void setupHeaderListeners() {
        // ソートスピナー
        headerToolbar.setFilterListener(new LabelSpinner.SpinnerSelectionListener() {
            @Override
            public void onSpinnerSelected(int position) {
                presenter.setPosition(position);
                headerToolbar.setSortLabel(position);
            }
        });

        // お気に入り表示切り替え
        headerToolbar.setFavChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                presenter.reloadDetail();
            }
        });
    }

    /**
     * Ads are shown to everyone except a premium login.
     */
    private boolean shouldShowAd() {
        return !ServiceLocator.getInstance().getAuthManager().isPremiumLogin();
    }

    private void onLocalRuleFetched(final String breadText) throws Exception {
        showLocalRuleDialog(breadText);
    }

    private static void onFetchError(final Throwable error) throws Exception {
        Logger.warnf("Http client error. ", error.toString());
    }

    private void loadAd() {
        adLoader.requestAd(getAdLocationId());
    }

    /**
     * Opens the aborn text editor filled in with the thread title and board code, with the
     * all-board option on and highlight allowed. A submit forwards the result's text, regexp,
     * boardId, chain and highlight fields to presenter.showForm, and cancel does nothing.
     */
    private void showAbornDialog(final SubjectEntity subject) {
        final AbornTextEditDialogFragment dialog = new AbornTextEditDialogFragment();
        dialog.setListener(new AbornTextEditDialogFragment.OnSubmitListener() {
            @Override
            public void onSubmit(AbornTextEditDialogFragment.SubmitResult result) {
                presenter.showForm(result.text, result.regexp, result.boardId,
                        result.chain, result.highlight);
            }

            @Override
            public void onCancel() {}
        });

        dialog.setTitle(getString(R.string.title_dialog_register_aborn_thread));
        dialog.setAllBoard(true);
        dialog.setCurrentBoardId(subject.getBoardCode());
        dialog.setFilter(AbornTextEditDialogFragment.FilterOptions.create()
                                                                  .setHighlightAvailable(true));
        dialog.setText(subject.getTitle());
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void showLoading() {
        // Runs on every resume and every AuthRoninUpdatedEvent. If the bookmark storage hides ads,
        // loading stops and the container collapses to GONE.
        if(shouldShowAd()) {
            // Once the ad has loaded, placing it is delayed by 100 ms through a new Handler.
            adLoader.startAd(getAdLocationId(), new AdBannerLoader.AdLoadCallback() {
                @Override
                public void onComplete() {
                    new Handler().postDelayed(() -> placeAd(), 100);
                }

                // Returns early when the binding has been cleared, because unbind sets bannerView
                // to null, or when the loader has no ad view. Old children are removed first so
                // that repeated loads leave a single banner in the container.
                private void placeAd() {
                    if (bannerView == null) {
                        return;
                    }
                    if(bannerView.getChildCount() > 0) {
                        bannerView.removeAllViews();
                    }
                    if(bannerView == null) {
                        return;
                    }
                    if (adLoader.getAdg() == null) {
                        return;
                    }

                    bannerView.addView(adLoader.getAdg());
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        else {
            // Stops requests and collapses the container so that it takes no space in the layout.
            adLoader.stopAd();
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the rule text in a child dialog titled with boardUrl. Links go to presenter.showTitle,
     * a board link closes the dialog and opens that board through the presenter, and the button
     * only closes it. Detachment is checked again because the HTTP result can arrive after the
     * fragment has gone.
     */
    private void showLocalRuleDialog(String ruleText) {
        if(isDetached() || getActivity() == null) {
            Logger.info("Fragment is detached. abort.");
            return;
        }

        final LocalRuleViewerDialogFragment dialog = new LocalRuleViewerDialogFragment.ArgsBuilder()
                .setTitle(boardUrl)
                .setBody(ruleText)
                .build();

        dialog.setListener(new LocalRuleViewerDialogFragment.Callback() {
            @Override
            public void onOpenUrl(String url) {
                presenter.showTitle(url);
            }

            @Override
            public void onButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onBoardLink(BoardEntity board) {
                dialog.dismiss();
                presenter.showBoardDetail(board);
            }
        });

        dialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void setPage(int position) {
        headerToolbar.setDefaultState(position);
    }

    /**
     * Drives the pull-to-refresh spinner and the empty text through the base class. The reload
     * button is disabled while refreshing so it cannot start a second load, and that change is
     * posted through handler.
     */
    @Override
    public void setLoading(final boolean refreshing) {
        setRefreshingWithEmptyText(swipeRefreshContainer, refreshing);
        handler.post(new Runnable() {
            @Override
            public void run() {
                buttonReload.setEnabled(!refreshing);
            }
        });
    }

    @Override
    public void hideLoading() {
        headerToolbar.setFavCheck(false);
    }

    @Override
    public void refreshList() {
        headerToolbar.setFavCheck(true);
    }

    @Override
    public LoadingView getPresenter() {
        return presenter;
    }

    /**
     * AdapterListView's item callback: shows the thread's long-press menu, as showSubject does.
     */
    @Override
    public void showItem(SubjectEntity subject) {
        showSubject(subject);
    }

    @Override
    public void showSubjectMenu() {
        listView.setSelection(0);
    }

    /**
     * Builds a thread action menu whose item IDs depend on the thread's state, then maps the
     * chosen ID to a presenter call or a clipboard copy. Example: a thread that is not a
     * favourite, not aborned, not temporarily released and has a cached dat file gets items 0, 3,
     * 2, 6, 7 and 8, in that order.
     */
    @Override
    public void showSubject(final SubjectEntity subject) {
        if(getActivity() == null || isDetached()) {
            return;
        }

        final MenuDialogFragment.DialogParams params =
                new MenuDialogFragment.DialogParams(getStringSafe(R.string.title_dialog_thread_menu));

        // お気に入りの追加/削除
        if(subject.isFav()) {
            params.addItem(1, getString(R.string.label_remove_favorite));
        }
        else {
            params.addItem(0, getString(R.string.label_add_favorite));
        }

        // アボーン済み
        if(subject.isThreadAbornEffective()) {
            // The three branches are exclusive and are checked in order. A thread aborn gets items
            // 4 and 5, and a word aborn gets only 5. Otherwise the thread gets 3 and 2, unless the
            // aborn is temporarily removed, in which case no aborn item appears.
            params.addItem(4, getString(R.string.label_remove_aborn_thread));
            params.addItem(5, getString(R.string.label_remove_temp_aborn_thread));
        }
        else if(subject.isThreadWordAbornEffective()) {
            params.addItem(5, getString(R.string.label_remove_temp_aborn_thread));
        }
        // アボーン未完了
        else if(!subject.isAbornTempRemove()) {
            // アボーンワードの追加
            params.addItem(3, getString(R.string.label_thread_register_aborn));
            params.addItem(2, getString(R.string.label_add_aborn_thread));
        }

        // URLのコピー
        params.addItem(6, getString(R.string.label_copy_url));

        // タイトルとURLのコピー
        params.addItem(7, getString(R.string.label_copy_title_and_url));

        // キャッシュ削除
        if(AppUtil.hasSubjectDatFile(getActivity(), subject)) {
            // Offered only when a local dat file exists for this thread.
            params.addItem(8, getString(R.string.label_remove_cache));
        }

        final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);

        dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<SubjectEntity>() {
            @Override
            public void onSubMenuItemSelected(int menuId, SubjectEntity entity) {
                dialog.dismiss();
                // menuId は上で追加した項目の番号
                switch (menuId) {
                    // Each case must match an ID added above. Case 3 passes the entity handed back
                    // by the dialog, while the other cases use the captured subject.
                    case 0: {
                        presenter.showSubject(subject);
                        break;
                    }
                    case 1: {
                        presenter.onFavoriteRemoved(subject);
                        break;
                    }
                    case 2: {
                        presenter.onSubjectDelete(subject);
                        break;
                    }
                    case 3: {
                        openAbornDialog(SubjectListFragment.this, entity);
                        break;
                    }
                    case 4: {
                        presenter.onSubjectEdit(subject);
                        break;
                    }
                    case 5: {
                        presenter.onSubjectOpened(subject);
                        break;
                    }
                    case 6: {
                        AppUtil.copyToClipboard(subject.getThreadUrl(), getActivity());
                        break;
                    }
                    case 7: {
                        // Copies the title and the thread URL as two lines.
                        String format = "%s\n%s";
                        String titleUrl = String.format(format,
                                subject.getTitle(),
                                subject.getThreadUrl());
                        AppUtil.copyToClipboard(titleUrl, getActivity());
                        break;
                    }
                    case 8: {
                        presenter.onSubjectSelected(subject);
                        break;
                    }
                }
            }
        });

        dialog.setEntity(subject);
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Runs after onCreateView, so the bound views and the presenter already exist. The host
     * activity must implement BoardSubjectView, because it is cast for presenter.loadPosts.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is not called for this fragment.
        this.setHasOptionsMenu(true);

        // Pull-to-refresh and the reload button both request a fresh ad and clear the presenter's
        // detail; neither one touches the list directly.
        swipeRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAd(SubjectListFragment.this);
                presenter.clearDetail();
            }
        });

        SwipeRefreshColors.applyColorScheme(getContext(), swipeRefreshContainer);

        buttonReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                refreshAd(SubjectListFragment.this);
                presenter.clearDetail();
            }
        });

        // ロードの実行
        presenter.loadPosts((BoardSubjectView)getActivity(), SubjectListFragment.this);

        setupHeaderListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The board comes only from the arguments set by newInstance. The fragment cannot work
        // without it, so creation fails at once.
        if(getArguments() != null) {
            this.board = getArguments().getParcelable(BOARD_KEY);
        }
        if(board == null) {
            throw new IllegalArgumentException("Board entity is null.");
        }
        boardUrl = board.getName();

        animateEnter = true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only the enter transition after a view rebuild is suppressed, using a zero-length
        // anonymous Animation that ends at once. Exits and first entries use the default
        // animation.
        if(enter && !animateEnter) {
            Animation anim = new Animation() { };
            anim.setDuration(0);
            return anim;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The host must be an AppCompatActivity with a support action bar. The title becomes the
        // board name and the Up arrow is shown.
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        activity.setTitle(board.getName());
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Clearing first stops entries added by the activity or by earlier inflations from piling
        // up with this fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.subjects, menu);

        // 検索処理
        MenuItem searchMenuItem = menu.findItem(R.id.action_bar_menu_search);
        // With the submit button off, queries apply as they are typed through the listener.
        SearchView searchView = (SearchView)searchMenuItem.getActionView();
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(createQueryListener());
        searchView.setQueryHint(getString(R.string.search_hint));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is built each time the view is created. The previous one is destroyed
        // here, and the last one in onDestroy.
        if(presenter != null) {
            presenter.destroy();
        }
        presenter = SubjectComponent.builder()
                .module(new SubjectModule(getActivity(), board)).build().presenter();
        // Registered on each view creation and unregistered in onDestroyView, so events arrive
        // only while a view exists.
        EventBus.getDefault().register(this);

        View v;
        // A preference chooses between the layout with the ad above the list and the default
        // layout. Both must contain every bound ID, because binding fails on a missing view.
        if(AppPreferences.getInstance().isAdDisplayPositionEnabled()) {
            v = inflater.inflate(R.layout.fragment_subject_list_ad_upper, container, false);
        }
        else {
            v = inflater.inflate(R.layout.fragment_subject_list, container, false);
        }

        ButterKnife.bind(this, v);

        adLoader = new AdBannerLoader(getActivity(), getString(R.string.aps_subject_uuid), board.getSubjectListUrl());

        // Until the presenter delivers an adapter, the empty view shows a loading message.
        emptyView.setText(getString(R.string.label_now_loading));
        listView.setEmptyView(emptyView);
        // A right swipe on the list acts like Back, and left swipes are ignored.
        listView.setOnTouchListener(new SwipeTouchListener(new SwipeTouchListener.SwipeCallback() {
            @Override
            public void onSwipeRight() {
                getActivity().onBackPressed();
            }

            @Override
            public void onSwipeLeft() {}
        }));

        return v;
    }

    /**
     * Destroys the last presenter built by onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        animateEnter = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * EventBus delivers AuthRoninUpdatedEvent here on the main thread because of the method name.
     * Running showLoading again shows or hides the ad to match the new login state.
     */
    public void onEventMainThread(AuthRoninUpdatedEvent loadedEvent) {
        Logger.info("onEventMainThread: AuthRoninUpdated");
        showLoading();
    }

    @OnItemClick(R.id.contents_list)
    public void onItemClicked(int position) {
        presenter.setPage(position);
    }

    @OnItemLongClick(R.id.contents_list)
    public boolean onItemLongClick(int position) {
        // The presenter's answer tells the list whether the long press was consumed.
        return presenter.isSelected(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for each item it handles and false otherwise, leaving other items to the
        // activity.
        switch (item.getItemId()) {
            case R.id.action_preference: {
                Intent intent = new Intent(getContext(), PrefsActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.action_bar_menu_aborn: {
                Intent intent = new Intent(getContext(), AbornEditActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.action_bar_menu_new_thread: {
                presenter.onBoardSelected(board);
                return true;
            }
            // Reloads the ad and clears the detail, the same as pull-to-refresh.
            case R.id.action_bar_menu_subject_refresh: {
                loadAd();
                presenter.clearDetail();
                return true;
            }
            // Requires the host to be a MainActivity.
            case R.id.action_bar_menu_open_url: {
                ((MainActivity)getActivity()).openOpenUrlDialog();
                return true;
            }
            case R.id.action_bar_menu_local_rule: {
                fetchLocalRule(board);
                return true;
            }
            case android.R.id.home: {
                getActivity().onBackPressed();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ad requests while the fragment is hidden; onResume starts them again through
        // showLoading.
        adLoader.stopAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
        showLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BOARD_KEY, board);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setAdapter(final BaseAdapter listAdapter) {
        listView.setAdapter(listAdapter);
    }

    /**
     * Static helpers that the anonymous listeners call with the fragment instance.
     */
    static void refreshAd(final SubjectListFragment fragment) {
        fragment.loadAd();
    }

    static void openAbornDialog(final SubjectListFragment fragment, final SubjectEntity subject) {
        fragment.showAbornDialog(subject);
    }
}
