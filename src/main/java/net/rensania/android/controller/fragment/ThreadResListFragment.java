/*
 * Shows one thread's responses in a ListView and hands loading, filtering, bookmarking and state
 * saving to a presenter built in onCreate from the subject and update flag passed as arguments.
 * Lifecycle order matters: onAttach stores the host callback, onCreate reads the arguments, builds
 * the presenter and registers touch handling and the event bus, onCreateView inflates and binds
 * the views, and onActivityCreated attaches the presenter and starts loading. Touch input drives
 * tap scrolling, swipes, long-press menus and a stack of popup response lists that sit on top of
 * the root view, with a history list that swipes can step back and forth through. Scrolling also
 * hides or shows the toolbars, a main-looper poller runs auto scroll, and banner ads start and
 * stop with resume, pause and premium login.
 */
package net.rensania.android.controller.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.manager.ServiceLocator;
import app.manager.ThreadStateStore;

import component.PresenterComponent;
import module.ThreadResPresenterModule;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import app.contract.ThreadView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.view.ResDialogView;
import app.view.ThreadResView;

import net.rensania.android.R;
import net.rensania.android.controller.BaseActivity;
import net.rensania.android.controller.SubjectActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.controller.fragment.dialog.AbornTextEditDialogFragment;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.controller.fragment.dialog.TextEditDialogFragment;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.util.AdBannerLoader;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;
import net.rensania.android.view.CustomScrollView;
import net.rensania.android.view.DialogMenuView;
import net.rensania.android.view.LabelSpinner;
import net.rensania.android.view.MeasureFrameLayout;
import net.rensania.android.view.ThreadResListHeaderView;
import net.rensania.android.view.ThreadResListItemView;
import net.rensania.android.view.ThreadResToolbarView;
import net.rensania.android.view.TouchDelegateView;
import net.rensania.android.view.TouchMotion;

import org.apache.commons.lang3.StringUtils;

import listeners.ClickableMovement;
import listeners.EntityHolder;

import resbody.ResBodyHolder;

import app.adapter.PositionResolver;
import app.adapter.ThreadResAdapter;

import usecase.ReactionPostUseCase;
import usecase.ReactionDeleteUseCase;
import usecase.ThreadReactionsUseCase;

import app.response.ThreadResListUpdateFailureEvent;
import app.response.ImageLoadedEvent;
import app.response.PreferenceChangedEvent;
import app.response.ThreadResIndentCreatedEvent;

import app.parse.SubjectParser;
import app.parse.ThreadParser;

import app.settings.AppPreferences;
import app.di.ServiceModule;
import touch.TouchListenerFactory;
import metrics.ResourceValues;
import util.SwipeRefreshColors;
import state.LongPressLock;
import de.greenrobot.event.EventBus;

@SuppressLint("ValidFragment")
public class ThreadResListFragment extends AbsListContentsFragment implements ThreadResView {

    /**
     * Both keys are lowercased once when the class loads; newInstance, onCreate and
     * onSaveInstanceState all go through these constants, so they always agree on the key.
     */
    public static final String SUBJECT_KEY = "PARAM_SUBJECT".toLowerCase();
    public static final String UPDATE_KEY = "PARAM_UPDATE".toLowerCase();

    /**
     * The host activity must implement this; onAttach throws ClassCastException when it does not
     * and IllegalArgumentException when it returns a null callback.
     */
    public interface ThreadResCallbackProvider {
        ThreadResListCallback getCallback();
    }

    /**
     * Every way the fragment reaches its host goes through this: the context, the toolbar,
     * dialogs, finishing the host, and opening URLs, images and URIs.
     */
    public interface ThreadResListCallback {

        Context getContext();

        void setHostToolbar(Toolbar toolbar);

        void showHostDialog(DialogFragment dialog, String tag);

        void finishHost();

        void openUrl(String url);

        void openImageAt(String url, int offset);

        void openUri(Uri uri);
    }

    /**
     * A null subject fails here at once; onCreate throws again if the argument cannot be read
     * back, so the fragment never runs without a subject.
     */
    public static ThreadResListFragment newInstance(SubjectEntity subject, boolean updateMode) {
        if (subject == null)
            throw new IllegalArgumentException("Subject entity is null");

        final ThreadResListFragment fragment = new ThreadResListFragment();
        Bundle args = new Bundle();
        args.putParcelable(SUBJECT_KEY, subject);
        args.putBoolean(UPDATE_KEY, updateMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built in onCreate and used from then on; onDestroy is the only place that checks it for
     * null.
     */
    private ThreadView presenter;
    private LayoutInflater inflater;

    @BindView(R.id.contents_background)
    protected ImageView backgroundImageView;

    /**
     * Reports the soft keyboard appearing and disappearing; onCreateView uses it to hide the
     * bottom toolbar while the keyboard is up.
     */
    @BindView(R.id.root)
    MeasureFrameLayout rootView;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    protected TextView textViewTitle;
    @BindView(R.id.toolbar_thread_header)
    protected ThreadResListHeaderView headerToolbar;
    @BindView(R.id.bottom_toolbar)
    protected ThreadResToolbarView bottomToolbar;
    @BindView(R.id.res_search_count)
    protected TextView resSearchCountView;
    @BindView(R.id.swipe_refresh_container)
    protected SwipyRefreshLayout swipeRefreshContainer;
    /**
     * Fast scrolling on this view is turned off while auto scroll runs and back on when it stops,
     * and refreshList and onActivityCreated set it from the preference.
     */
    @BindView(R.id.customScrollView)
    CustomScrollView scrollView;
    @BindView(R.id.contents)
    protected ViewGroup contentsView;

    private ThreadResListCallback callback;

    private SubjectEntity subject;
    private ThreadResAdapter resAdapter;

    private boolean updateMode;

    /**
     * The inflated root view; popup response lists and their full-size touch overlays are added to
     * it as children so they draw above the main list.
     */
    private ViewGroup popupContainer;
    @BindView(R.id.banner_view)
    protected ViewGroup bannerView;
    @BindView(R.id.ad_container)
    protected ViewGroup adContainer;
    /**
     * Created in onCreateView with the thread URL; updateBanner starts or stops it and
     * stopLocation stops it on pause and destroy.
     */
    private AdBannerLoader adHelper;

    // タッチモーション

    private final ThreadResListFragment self = this;
    /**
     * The popup stacks move together: showPopupList adds one overlay, one popup view and one
     * adapter, and closePopupsDelayed removes the last of each. The last adapter in popupAdapters
     * is the one currentAdapter returns.
     */
    private List<View> touchOverlays = new ArrayList<>(0);
    private TouchMotion.Delegate touchMotionListener = new TouchMotion.Delegate();
    private List<View> popupViews = new ArrayList<>(0);
    private List<ThreadResAdapter> popupAdapters = new ArrayList<>(0);
    /**
     * Held from a long press until the response menu is dismissed; while it is held, further long
     * presses are ignored and tap scrolling is swallowed.
     */
    private LongPressLock<Boolean> longPressLock = new LongPressLock<>(Boolean.FALSE);

    /**
     * First visible position plus the visible count, so the list position just past the last
     * visible row; getSavedScrollIndex turns it into an adapter index.
     */
    private int scrollPosition = 0;
    private boolean searching = false;

    /**
     * Last value reported by the scroll listener, in list positions that include the header rows;
     * setSelection compares against it.
     */
    private int firstVisibleItem = 0;
    /**
     * Measured lazily by getStatusBarHeight; zero means not yet measured, so a measured zero is
     * measured again on the next call.
     */
    private int statusBarHeight;

    /**
     * Hit count and the 1-based index shown as "n of m" while stepping through in-thread search
     * results; next and previous clamp the index to this count.
     */
    private int searchResultCount = 0;
    private int searchIndex = 1;

    /**
     * Filled by initScrollThresholds; scrollLimit clamps each scroll step, topThreshold decides
     * when the list counts as at the top, and accumulatedScroll is a signed running total of steps
     * in one direction.
     */
    private final List<AnimatedViewEntry> animatedViews = new ArrayList<>();
    private int scrollLimit = 0;
    private int topThreshold = 0;
    private int accumulatedScroll = 0;

    /**
     * Mirrors the last requested toolbar state so updateToolbarVisibility animates only on a real
     * change.
     */
    private boolean toolbarShown = true;
    private static final TypeEvaluator colorEvaluator = new ArgbEvaluator();
    private ObjectAnimator statusAnimator;
    /**
     * Set by either long-press path and read by showResMenu; a null value there releases the lock
     * and shows no menu.
     */
    private ThreadResEntity selectedRes;

    /**
     * Routes swipe directions from the touch factory to onSwipeDirection.
     */
    private TouchMotion.Callbacks.Swipe swipeListener = direction -> onSwipeDirection(direction);

    public void c0() {
    }

    /**
     * オプションメニューからの各アクション処理
     */
    public OptionsMenuFragment.OptionsItemListener createMenuListener() {
        // Refresh saves the scroll position before asking for an update so the presenter can store
        // where the reader was; the write-response item opens the post form with empty text.
        return new OptionsMenuFragment.OptionsItemListener() {
            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_bar_menu_refresh:
                        saveScrollPosition();
                        presenter.updateThreadResList();
                        return true;

                    case R.id.action_auto_reload:
                        presenter.toggleAutoReload();
                        return true;

                    case R.id.action_jump_readmark:
                        presenter.jumpToBookmark();
                        return true;

                    case R.id.action_copy_url:
                        AppUtil.copyToClipboard(subject.getThreadUrl(), callback.getContext());
                        return true;

                    case R.id.action_copy_url_title:
                        AppUtil.copyToClipboard(String.format("%s\n%s",
                                subject.getTitle(), subject.getThreadUrl()), callback.getContext());
                        return true;

                    case R.id.action_write_response:
                        searchThreads("");
                        return true;
                }
                return false;
            }
        };
    }

    /**
     * Goes straight to the presenter's reload, skipping the scroll-position save and banner
     * refresh that reloadThread does first.
     */
    public void requestReload() {
        presenter.reloadThreadResList();
    }

    @Override
    public ThreadView getThreadPresenter() {
        return presenter;
    }

    /**
     * Turns a response number into an entity position and passes that position plus one on as the
     * list position, with start as the pixel offset from the top. For example top 10 at entity
     * position 9 becomes scrollToItem(10, start), which selectPosition then shifts by the header
     * count.
     */
    @Override
    public void setRange(int top, int start) {
        Logger.debugf("<JUMP> jumpToKoko4Res pos:%s y:%s", top, start);
        scrollToItem(resAdapter.getEntityPosition(top) + 1, start);
    }

    @Override
    public void scrollToItem(int pos, int y) {
        Logger.debugf("<JUMP> jumpToResPosition pos:%s y:%s", pos, y);
        selectPosition(pos, y);
    }

    /**
     * The number is first mapped to its entity position; setSelection then handles positions of
     * zero or less and adds the header rows.
     */
    @Override
    public void setPage(int pos) {
        Logger.debugf("<JUMP> jumpToResNo pos:%s", pos);
        setSelection(resAdapter.getEntityPosition(pos));
    }

    /**
     * AdapterListView's item callback: jumps to the response, as setPage does for its number.
     */
    @Override
    public void showItem(ThreadResEntity res) {
        setPage(res.getNo());
    }

    /**
     * The cast means any adapter other than a ThreadResAdapter throws ClassCastException here.
     * Both listeners are installed before the list gets the adapter, so row clicks and row touches
     * reach this fragment from the first draw.
     */
    @Override
    public void setAdapter(BaseAdapter adapter) {
        resAdapter = (ThreadResAdapter) adapter;
        resAdapter.setActionResPointListener(new ThreadResItemListener());
        resAdapter.setTouchListener(new ThreadResAdapter.ItemTouchListener() {

            @Override
            public void handleTouch(MotionEvent event) {
                handleTouchScroll(event);
            }
        });
        listView.setAdapter(resAdapter);
    }

    @Override
    public void refreshList() {
        scrollView.setFastScrollEnabled(AppPreferences.getInstance().isFastscrollEnabled());
        listView.invalidate();
    }

    /**
     * Notifies the main adapter and every popup adapter, so flag changes on shared entities show
     * up in all open lists at once.
     */
    @Override
    public void showEmpty() {
        resAdapter.notifyDataSetChanged();
        if (!AppUtil.isNullOrEmpty(popupAdapters))
            for (ThreadResAdapter adapter : popupAdapters) {
                adapter.notifyDataSetChanged();
            }
    }

    @Override
    public void setLoading(boolean loading) {
        // Posted through the base fragment's handler; by the time it runs the view may be gone, so
        // it checks the container and isAdded first. The empty view switches between the loading
        // and no-responses labels.
        super.handler.post(new Runnable() {

            @Override
            public void run() {
                if (swipeRefreshContainer == null || !isAdded()) return;
                swipeRefreshContainer.setRefreshing(loading);
                emptyView.setText(getString(loading ? R.string.label_now_loading : R.string.label_no_res));
            }
        });
    }

    @Override
    public void showLoading() {
        // Both loading calls only set the favourite check on the header toolbar: true here, false
        // in hideLoading.
        headerToolbar.setFavCheck(true);
    }

    @Override
    public void hideLoading() {
        headerToolbar.setFavCheck(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is set at most once: a missing toolbar, an empty title or a title view that
        // already has text all return early.
        final ThreadResListFragment self = this;
        final TextView titleView = self.textViewTitle;

        if (self.toolbar == null) {
            Logger.warn("Toolbar is not initialized.");
            return;
        }

        if (title == null || StringUtils.isEmpty(title)) {
            Logger.info("Title is Empty.");
            return;
        }

        if (StringUtils.isNotEmpty(titleView.getText())) {
            Logger.verbose("Already set.");
            return;
        }

        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // The text goes in 500 ms later and only if the fragment still has an activity; the view
        // stays invisible while the text is set and the line count read, so the first size never
        // flashes.
        super.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isDetached() || getActivity() == null) {
                    Logger.info("Activity is (maybe) detached.");
                    return;
                }

                titleView.setVisibility(View.INVISIBLE);
                titleView.setText(title);
                int lineCount = titleView.getLineCount();
                // Three or more lines pick the multi-line size. The size is divided by
                // scaledDensity before setTextSize(float), which takes sp, so for example 42 at a
                // scaled density of 3 becomes 14.
                float size = lineCount >= 3 ? ResourceValues.getMultiLineTitleSize() : ResourceValues.getDefaultTitleSize();
                titleView.setTextSize(size / scale);
                titleView.setVisibility(View.VISIBLE);
                Logger.verbosef("line count is %d", lineCount);
            }
        }, 500);
    }

    /**
     * Opens the presenter's post form with the given text filled in and the flag false; the menu
     * uses it with empty text for a new post and with quote text for a quoted reply.
     */
    private void searchThreads(String keyword) {
        presenter.openPostForm(keyword, false);
    }


    /**
     * Same as searchThreads but passes the flag through; the reply-anchor menu item calls it with
     * true.
     */
    private void searchThreadsWith(String keyword, boolean isInverted) {
        presenter.openPostForm(keyword, isInverted);
    }

    /**
     * Fills Const.userUrlFormat with the given string and hands the parsed URI to the host;
     * profile clicks and the ID menu both end here.
     */
    private void openResNumberUrl(String no) {
        Uri uri = AppUtil.parseHttpUri(String.format(Const.userUrlFormat, no));
        callback.openUri(uri);
    }

    /**
     * Reads the top of the window's visible display frame and caches it. Needs an attached
     * activity, since it goes through getActivity().
     */
    public int getStatusBarHeight() {
        if (statusBarHeight != 0) return statusBarHeight;

        final Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return statusBarHeight = rect.top;
    }

    /**
     * 自動スクロールを開始
     */
    private void startAutoScroll() {
        // Does nothing unless the bottom toolbar reports auto scroll as enabled; fast scroll is
        // turned off so the thumb does not fight the polling scroll.
        if (!isBottomToolbarVisible()) return;
        setFastScroll(false);
        // A fresh main-looper handler is made on each start, once the old one has dropped its
        // queued tick: a start while the poller runs (onPause with auto scroll on) leaves one
        // poller, on the handler stopAutoScroll uses. The first tick waits like the others, so a
        // start at the list bottom polls instead of spinning.
        handler.removeCallbacks(scrollPoller);
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(scrollPoller, 10);
    }

    private boolean isAtListBottom() {
        // True when the last adapter row, header rows included, is the last visible one and its
        // bottom edge is inside the list's height.
        return listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                listView.getChildAt(listView.getChildCount() - 1).getBottom()
                        <= listView.getHeight();
    }

    /**
     * Stops ad loading if the helper exists; onPause and onDestroy both call it.
     */
    private void stopLocation() {
        if (adHelper != null)
            adHelper.stopAd();
    }

    /**
     * 自動スクロールを停止
     */
    private void stopAutoScroll() {
        // Drops the queued tick from the current handler, which is the one startAutoScroll
        // created, then turns fast scroll back on.
        handler.removeCallbacks(scrollPoller);
        setFastScroll(true);
    }

    /**
     * Separate from the base fragment's handler; startAutoScroll replaces it, so the poller and
     * stopAutoScroll always use the newest one.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each tick runs 10 ms after the last. At the bottom with auto scroll enabled it hands over to
     * updateAutoScroll, which starts a fresh poller while auto scroll is on or stops it otherwise,
     * and does not repost itself.
     */
    private Runnable scrollPoller = new Runnable() {
        @Override
        public void run() {
            if (isAtListBottom() && isBottomToolbarVisible()) {
                updateAutoScroll();
                return;
            }

            // The 3 px step over 10 ms runs only while TouchListenerFactory reports that it is not
            // idle; otherwise the tick only reposts.
            if (!TouchListenerFactory.isIdle()) {
                listView.smoothScrollBy(3, 10);
            }

            handler.postDelayed(this, 10);
        }
    };

    /**
     * Pops the newest view from a stack, clears its touch listener and removes it from its parent;
     * an empty list is left alone.
     */
    private void removeLastView(List<View> viewList) {
        if (viewList.isEmpty())
            return;

        int index = viewList.size() - 1;
        View view = viewList.get(index);
        view.setOnTouchListener(null);
        detachView(view);
        viewList.remove(index);
    }

    /**
     * Installed on every popup list. It consumes the event while the long-press lock is held or a
     * text selection is moving. Otherwise it finds the entity, locks and opens the menu.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.verbosef("onLongClick pos:[%d] id:[%d]", position, id);

            if (longPressLock.getValue()) {
                return true;
            }

            if (ClickableMovement.isMoving())
                return true;

            // A popup list's adapter may come back as the ThreadResAdapter itself or wrapped in a
            // HeaderViewListAdapter, whose getItem already allows for header rows; an item that is
            // not an entity, or any other adapter type, shows no menu.
            if (parent.getAdapter() instanceof ThreadResAdapter) {
                ThreadResAdapter adapter = (ThreadResAdapter) parent.getAdapter();
                selectedRes = (ThreadResEntity) adapter.getItem(position);
            } else if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                Object item = parent.getAdapter().getItem(position);
                if (!(item instanceof ThreadResEntity)) {
                    Logger.warnf("parent.getAdapter().getItem(%d) is not instanceof ThreadResEntity", position);
                    return false;
                }
                selectedRes = (ThreadResEntity) item;
            } else {
                Logger.warn("adapter not instanceof ThreadResListAdapter");
                selectedRes = null;
                return false;
            }

            longPressLock.lock();
            showResMenu(position);

            // Returns false even after the menu opens, so the list does not treat the long click
            // as consumed.
            return false;
        }
    };

    /**
     * The position is used only by the copy action, which passes it to listView.getChildAt to find
     * the row view; the touch long-press path passes 0.
     */
    private void showResMenu(final int position) {
        ThreadResEntity entity = selectedRes;

        if (entity == null) {
            longPressLock.unlock();
            return;
        }

        // The numbers given to addItem are what the select listener receives as direction: 0 copy,
        // 1 reply anchor, 2 AA toggle, 3 share, 4 bookmark, 5 NG type menu, 6 response NG toggle,
        // 7 temporary unhide, 8 temporary AA off, 9 quote, 10 report.
        final MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(getStringFormatted(R.string.title_dialog_res_menu, entity.getNo()));
        params.addItem(0, getString(R.string.label_res_copy_content));

        params.addItem(2, getString(entity.isAa() ? R.string.label_res_disable_aa : R.string.label_res_enable_aa));
        // The temporary AA item appears only for AA responses that are not already temporarily
        // switched off.
        if (entity.isAa() && !entity.isTempRemoveAA()) {
            params.addItem(8, getString(R.string.label_res_disable_aa_temp));
        }

        params.addItem(3, getString(R.string.share));

        params.addItem(1, getString(R.string.label_res_reply_anchor, String.valueOf(entity.getNo())));
        params.addItem(9, getString(R.string.label_res_reply_quote));

        // The label depends on whether the thread state store already counts this response number
        // for the thread, which is the same test the bookmark action makes.
        params.addItem(4, getString(ServiceLocator.getInstance().getThreadStateStore().isCountAt(self.subject.getKey(), selectedRes.getNo()) ? R.string.label_res_remove_bookmark : R.string.label_res_add_bookmark));

        // For an NG-flagged response, item 6 removes a response-level NG entry, or item 7
        // temporarily shows it unless it is already shown or reset. Unflagged responses get the
        // type menu (5) and response NG (6) instead, so id 6 works in both directions.
        if (entity.isAbonFlg()) {
            if (entity.isAbornRes()) {
                params.addItem(6, getString(R.string.label_res_unregister_aborn));
            } else if (!entity.isTempRemoveAborn() && !entity.isResetTempRemoveAborn()) {
                params.addItem(7, getString(R.string.label_res_unregister_aborn_temp));
            }
        } else {
            params.addItem(5, getString(R.string.label_res_register_aborn));
            params.addItem(6, getString(R.string.label_res_register_res_aborn));
        }

        params.addItem(10, getString(R.string.label_report));

        final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);

        dialog.setEntity(entity);

        // Releases the lock however the dialog closes; showResMenu's only other release is the
        // early return for a null response.
        dialog.setOnDismissListener(new Runnable() {

            @Override
            public void run() {
                self.longPressLock.unlock();
            }
        });

        dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<ThreadResEntity>() {

            @Override
            public void onSubMenuItemSelected(int direction, ThreadResEntity param) {
                // The dialog is dismissed before the action runs, which also fires the dismiss
                // listener and releases the long-press lock.
                dialog.dismiss();

                switch (direction) {
                    case 0:
                        View copyView = listView.getChildAt(position);
                        Logger.verbosef("copyView:%s", copyView);
                        TextView resBodyView = null;
                        // The body TextView is passed only when the row at that child index holds
                        // a response body; otherwise the presenter builds the copy menu with null.
                        if (copyView instanceof ResBodyHolder)
                            resBodyView = ((ResBodyHolder) copyView).getThreadResBody();
                        callback.showHostDialog(presenter.createCopyMenu(param, resBodyView), "");
                        break;

                    case 1:
                        // Builds an anchor line such as ">>12" plus a newline for response 12 and
                        // opens the post form with the flag true.
                        searchThreadsWith(String.format(">>%d\n", param.getNo()), true);
                        break;

                    case 2:
                        // AA is toggled on the shared entity, so showEmpty redraws the main list
                        // and every popup.
                        param.setAaFlg(!param.isAa());
                        showEmpty();
                        break;

                    case 3:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, param.getBodyText());
                        startActivity(intent);
                        break;

                    case 4:
                        // If the store already counts this number it calls setTopScroll, otherwise
                        // setCurrent, and only the main adapter is redrawn.
                        ThreadStateStore store = ServiceLocator.getInstance().getThreadStateStore();
                        String key = self.subject.getKey();
                        int no = param.getNo();
                        if (store.isCountAt(key, no)) {
                            store.setTopScroll(key, no);
                        } else {
                            store.setCurrent(key, no);
                        }
                        self.resAdapter.notifyDataSetChanged();
                        break;

                    case 5:
                        // Nested type menu whose ids match registerAbornFromMenu's switch: 0 name,
                        // 1 mail, 3 content, 2 ID, and 4 only when the response has a BE ID.
                        final MenuDialogFragment.DialogParams typeParams = new MenuDialogFragment.DialogParams(getStringSafe(R.string.title_dialog_aborn_type_select));
                        typeParams.addItem(0, getStringSafe(R.string.label_aborn_name));
                        typeParams.addItem(1, getStringSafe(R.string.label_aborn_mail));
                        typeParams.addItem(3, getStringSafe(R.string.label_aborn_content));
                        typeParams.addItem(2, getStringSafe(R.string.label_aborn_id));

                        if (StringUtils.isNotEmpty(entity.getBeId()))
                            typeParams.addItem(4, getStringSafe(R.string.label_aborn_be));

                        final MenuDialogFragment typeDialog = MenuDialogFragment.newInstance(typeParams);
                        typeDialog.setEntity(param);
                        typeDialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<ThreadResEntity>() {

                            @Override
                            public void onSubMenuItemSelected(int direction, ThreadResEntity param) {
                                typeDialog.dismiss();
                                registerAbornFromMenu(direction, param);
                            }
                        });
                        callback.showHostDialog(typeDialog, "");
                        break;

                    case 6:
                        // Updates the NG manager first, then flips the entity's flag to match so
                        // the redraw reflects it without reloading the thread.
                        boolean isAbornRes = param.isAbornRes();
                        if (isAbornRes) {
                            ServiceLocator.getInstance()
                                    .getAbornManager()
                                    .removeAbornRes(self.subject, param);
                        } else {
                            ServiceLocator.getInstance()
                                    .getAbornManager()
                                    .addAbornRes(self.subject, param);
                        }

                        param.setAbornRes(!isAbornRes);
                        showEmpty();
                        break;

                    case 7:
                        // Sets temporary unhide only when neither temporary flag is set and clears
                        // it otherwise; only the topmost list is redrawn.
                        if (!param.isTempRemoveAborn() && !param.isResetTempRemoveAborn()) {
                            param.setTempRemoveAborn(true);
                        } else {
                            param.setTempRemoveAborn(false);
                        }

                        currentAdapter().notifyDataSetChanged();
                        break;

                    case 8:
                        param.setTempRemoveAA(!param.isTempRemoveAA());
                        currentAdapter().notifyDataSetChanged();
                        break;

                    case 9:
                        searchThreads(param.getQuoteText());
                        break;

                    case 10:
                        // Builds a report form URL from the board code, thread id and response
                        // number and passes it to the host activity's showTitle.
                        String url = String.format("https://talk.jp/inapp/reportform?board=%s&thread=%s&comment=%s",
                                self.subject.getBoardCode(),
                                self.subject.getId(),
                                entity.getNo());
                        ((BaseActivity) getActivity()).showTitle(url);
                        break;
                }
            }
        });

        callback.showHostDialog(dialog, "");
    }


    /**
     * The change is posted to the base fragment's handler, so it lands after anything already
     * queued there.
     */
    private void setFastScroll(final boolean enabled) {
        super.handler.post(new Runnable() {

            @Override
            public void run() {
                self.scrollView.setFastScrollEnabled(enabled);
            }
        });
    }

    /**
     * Each call makes a Handler on the calling thread's looper. After the delay, canMove false
     * locks adapter scrolling and true unlocks it; a null adapter is skipped. Drags lock at once,
     * and the scroll listener unlocks 500 ms after the list goes idle.
     */
    private void postAdapterMode(final boolean canMove, int delay) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (resAdapter != null)
                    resAdapter.setScrollLocked(!canMove);
            }
        }, delay);
    }

    /**
     * Assumes the view is attached to a ViewGroup parent.
     */
    private void detachView(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * Clamps the step to plus or minus scrollLimit. A step against the running total's sign
     * restarts it at that step; any other step is added. With scrollLimit 100 and a total of 100,
     * an upward MIN_VALUE step becomes -100 and the total resets to -100, which reaches
     * -scrollLimit and shows the toolbar.
     */
    private void updateScrollState(int firstVisibleItemIndex, int y) {
        if (y > scrollLimit)
            y = scrollLimit;
        else if (y < -scrollLimit)
            y = -scrollLimit;

        float sign = Math.signum(y) * Math.signum(accumulatedScroll);
        if (sign < 0) {
            accumulatedScroll = y;
        } else {
            accumulatedScroll += y;
        }

        // The first test is true only when the caller passed 0 and topThreshold is positive, since
        // the scroll listener passes either 0 or MAX_VALUE.
        updateToolbarVisibility(firstVisibleItemIndex < topThreshold || accumulatedScroll <= -scrollLimit);
    }

    /**
     * Fills the BE user URL resource with the BE ID and hands the parsed URI to the host.
     */
    private void openUserPage(String url) {
        Uri uri = AppUtil.parseHttpUri(getStringFormatted(R.string.url_be_user_args1, url));
        callback.openUri(uri);
    }

    /**
     * The menu offers one item, id 1, which opens the BE user page; the title shows the BE ID
     * above the profile text.
     */
    private void showBeUserMenu(String beId, final String profile, ThreadResEntity entity) {
        String title = String.format("BEID:%s\n%s", beId, profile);
        final ThreadResEntity selectedRes = entity;
        final MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(title);
        params.addItem(1, getStringSafe(R.string.label_show_be_user));
        final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
        dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<Void>() {

            @Override
            public void onSubMenuItemSelected(int direction, Void param) {
                dialog.dismiss();

                switch (direction) {
                    case 0:
                        registerAbornFromMenu(4, selectedRes);
                        break;

                    case 1:
                        openUserPage(beId);
                        break;
                }
            }
        });

        callback.showHostDialog(dialog, "");
    }

    /**
     * Item 0 opens the user NG dialog (type 4, prefilled by getThreadOrBeId) for the given
     * response; item 1 opens the ID through openResNumberUrl.
     */
    private void showIdMenu(final String id, ThreadResEntity entity) {
        final ThreadResEntity selectedRes = entity;
        final MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(String.format("TID:%s", id));
        params.addItem(0, getStringSafe(R.string.ng));
        params.addItem(1, getStringSafe(R.string.label_show_be_user));

        final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
        dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<Void>() {

            @Override
            public void onSubMenuItemSelected(int direction, Void param) {
                dialog.dismiss();
                switch (direction) {
                    case 0:
                        registerAbornFromMenu(4, selectedRes);
                        break;

                    case 1:
                        openResNumberUrl(id);
                        break;
                }
            }
        });

        callback.showHostDialog(dialog, "");
    }

    /**
     * Actions for a long-pressed word: open through the host activity's showTitle, copy, add as
     * content NG (type 3, empty allowed, highlight offered), or share as plain text.
     */
    private void showTextMenu(final String keyword) {
        MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(keyword);
        params.addItem(0, getString(R.string.open));
        params.addItem(1, getString(R.string.copy));
        params.addItem(2, getString(R.string.add_ng_word));
        params.addItem(3, getString(R.string.share));

        final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
        dialog.setEntity(keyword);
        dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<String>() {

            @Override
            public void onSubMenuItemSelected(int direction, String keyword) {
                dialog.dismiss();

                switch (direction) {
                    case 0:
                        ((BaseActivity) getActivity()).showTitle(keyword);
                        break;

                    case 1:
                        AppUtil.copyToClipboard(keyword, callback.getContext());
                        break;

                    case 2:
                        showAbornDialog(3,
                                R.string.title_dialog_register_aborn_content,
                                keyword, true);
                        break;

                    case 3:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, keyword);
                        startActivity(intent);
                        break;
                }
            }
        });

        callback.showHostDialog(dialog, "");
    }

    /**
     * タッチモーションで左右スワイプを有効化する
     */
    public void bindTouchMotion() {
        Logger.logStart();
        TouchListenerFactory.attach(swipeListener, this);
        TouchListenerFactory.setLongPressHandler(new TouchMotion.Callbacks.LongPress() {

            @Override
            public void onLongPress(MotionEvent event) {
                // The lock is taken just before the menu is shown. It is released by the dismiss
                // listener of the menu that showResMenu opens, or at once when there is no response.
                Logger.verbosef("onLongClick x:[%f] y:[%f]", event.getX(), event.getY());

                if (longPressLock.getValue()) {
                    return;
                }

                // The row is looked up before the movement check. If it is not an entity holder,
                // selectedRes keeps its earlier value, and showResMenu releases the lock when that
                // value is null.
                View targetView = findViewAt(event);
                if (ClickableMovement.isMoving()) {
                    return;
                }

                if (targetView instanceof EntityHolder) {
                    selectedRes = ((EntityHolder) targetView).getEntity();
                }

                longPressLock.lock();
                showResMenu(0);
            }
        });

        // A drag locks adapter scrolling at once and marks a touch scroll, so the scroll listener
        // can unlock it once the list goes idle; the drag event then runs through the same
        // tap-scroll logic.
        TouchListenerFactory.setDragHandler(event -> {
            postAdapterMode(false, 0);
            touchScrolling = true;
            handleTouchScroll(event);
        });

        // The delegate takes its events from the factory's touch source and is also the listener
        // on each popup overlay; the end of a scroll on it closes the top popup.
        touchMotionListener.bindSource(TouchListenerFactory.getTouchSource());
        touchMotionListener.setScrollEndListener(new TouchMotion.Delegate.ScrollEnd() {

            @Override
            public void onScrollEnd(MotionEvent event) {
                closePopupsDelayed();
            }
        });
    }

    /**
     * Set by the drag handler and cleared by the scroll listener when the list reaches
     * SCROLL_STATE_IDLE.
     */
    boolean touchScrolling = false;

    /**
     * The ad header takes both a non-premium login and the ad-position preference; it decides the
     * extra header row, the ad entry in the toolbar animation and the offset setSelection uses.
     */
    private boolean isAdHeaderShown() {
        return isAdsEnabled() && AppPreferences.getInstance().isAdDisplayPositionEnabled();
    }

    /**
     * Returns false, leaving the event unhandled, when the isTapscrollIndex2 preference is set.
     * With the lock held or any popup open it consumes the event without scrolling.
     */
    private boolean handleTouchScroll(MotionEvent event) {
        AppPreferences prefs = AppPreferences.getInstance();

        if (prefs.isTapscrollIndex2()) {
            return false;
        }

        synchronized (this) {
            if (longPressLock.getValue() || !AppUtil.isNullOrEmpty(popupViews))
                return true;
        }

        int[] xy = new int[2];
        listView.getLocationOnScreen(xy);

        int listViewHeight = listView.getHeight();
        int listViewMax = xy[1] + listViewHeight;
        int yOnScreen = (int) event.getRawY();

        // A tap inside the list's vertical span scrolls toward the half it falls in. With the list
        // at 200 and height 1000 the midpoint is 700, so a tap at 650 scrolls UP and one at 700
        // scrolls DOWN. The isTapscrollIndex0 preference picks page steps over item steps.
        if (xy[1] <= yOnScreen && yOnScreen <= listViewMax) {
            Const.ScrollType type = ((xy[1] + listViewMax) / 2) <= yOnScreen
                    ? Const.ScrollType.DOWN : Const.ScrollType.UP;

            TouchListenerFactory.getState().reset();

            if (prefs.isTapscrollIndex0()) {
                scrollByPage(type);
            } else {
                scrollByItem(type);
            }
        }

        // Taps outside the list's span are consumed too, without scrolling.
        return true;
    }

    /**
     * A right swipe goes back, closing the top popup or finishing the host; every other direction
     * steps forward through popup history.
     */
    private void onSwipeDirection(TouchMotion.Callbacks.Direction direction) {
        if (direction == TouchMotion.Callbacks.Direction.RIGHT) {
            goBack();
            return;
        }

        goForward();
    }

    /**
     * Compares each child's hit rect, which is in list coordinates, against the raw screen
     * position less the status bar height; returns null when no child contains it.
     */
    private View findViewAt(MotionEvent event) {
        Logger.verbose("getViewFromListView");
        Rect rect = new Rect();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY() - getStatusBarHeight();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                Logger.verbose("getViewFromListView find");
                return child;
            }
        }
        return null;
    }

    /**
     * Holds the arguments of one pushPopupList call so goForward can rebuild the same popup list
     * later.
     */
    private class ThreadResHistoryEntry {

        final boolean dismissable;
        final List<ThreadResEntity> entries;

        final int colorRes;
        final int messageRes;
        final boolean filterable;

        List<Integer> indices;

        public ThreadResHistoryEntry(List<ThreadResEntity> entries, List<Integer> indices, int messageRes, int colorRes, boolean dismissable, boolean filterable) {
            this.entries = entries;
            this.colorRes = colorRes;
            this.messageRes = messageRes;
            this.dismissable = dismissable;
            this.filterable = filterable;
            this.indices = indices;
        }
    }

    /**
     * historyIndex points at the entry for the topmost open popup and is -1 when none is open.
     * Closing a popup moves it back but keeps the entries, so goForward can reopen
     * history[historyIndex + 1].
     */
    private List<ThreadResHistoryEntry> history = new ArrayList<>();
    private int historyIndex = -1;

    /**
     * Appends and moves the index onto the new entry; pushPopupList trims first, so the new entry
     * always lands just after the current one.
     */
    private void pushHistory(List<ThreadResEntity> entries, List<Integer> targetIds, int messageRes, int colorRes, boolean dismissable, boolean filterable) {
        ThreadResHistoryEntry entry = new ThreadResHistoryEntry(entries, targetIds, messageRes, colorRes, dismissable, filterable);
        history.add(entry);
        ++historyIndex;
    }

    /**
     * Drops every entry after historyIndex. With three entries and index 0, entries 2 and 1 are
     * removed and one remains.
     */
    private void trimHistory() {
        if (!hasForwardHistory())
            return;

        for (int i = history.size() - 1; i >= historyIndex + 1; --i)
            history.remove(i);
    }

    private void scrollByPage(Const.ScrollType type) {
        // A page is 95% of the list height. Upward pages subtract the toolbar, header and ad
        // heights so the top content is not hidden under them; downward pages subtract only the
        // ad. With height 1000, bars of 156 and no ad, that is -794 up and 950 down, over 100 ms.
        int height = (int) (listView.getHeight() * .95);
        int headerHeight = toolbar.getHeight() + headerToolbar.getHeight();
        int adHeight = AppPreferences.getInstance().isAdDisplayPositionEnabled() ? adContainer.getHeight() : 0;

        // Scroll amount to avoid ad
        int y = type == Const.ScrollType.UP ? -height + headerHeight + adHeight : height - adHeight;

        Logger.verbosef("scrollPage y [%d]", y);
        listView.smoothScrollBy(y, 100);
    }

    private void scrollByItem(Const.ScrollType type) {
        Logger.verbosef("ScrollType is [%s]", type.toString());
        // Steps one list position, header rows included, from the first visible row and puts it at
        // the top edge.
        int offset = type == Const.ScrollType.UP ? -1 : 1;
        listView.smoothScrollToPositionFromTop(listView.getFirstVisiblePosition() + offset, 0);
    }

    /**
     * With a popup open, a page request closes the top popup instead of scrolling.
     */
    public void scrollPage(Const.ScrollType type) {
        if (AppUtil.isNullOrEmpty(popupViews)) {
            scrollByPage(type);
            return;
        }

        goBack();
    }

    /**
     * The board travels in a bundle under "PARAM_KEY_BOARD", nested in the intent under
     * "INTENT_BUNDLE_KEY".
     */
    private void openBoard(BoardEntity item) {
        Intent intent = new Intent(getActivity(), SubjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAM_KEY_BOARD", item);
        intent.putExtra("INTENT_BUNDLE_KEY", bundle);
        startActivity(intent);
    }

    private void openThread(SubjectEntity item) {
        Intent intent = new Intent(callback.getContext(), ThreadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ThreadActivity.THREAD_TITLE_KEY, item);
        intent.putExtra(ThreadActivity.BUNDLE_KEY, bundle);
        startActivity(intent);
    }

    /**
     * Only redraws; the new NG rule takes effect in the lists through showEmpty.
     */
    private void refreshThread() {
        showEmpty();
    }

    /**
     * Same steps as a swipe refresh: save the position, refresh the banner, then ask for an
     * update.
     */
    private void reloadThread() {
        saveScrollPosition();
        updateBanner();
        presenter.updateThreadResList();
    }

    /**
     * Resets the adapter and sets the keyword; searching stays true only for non-empty text. Both
     * paths return false.
     */
    public boolean startSearch(String query) {
        if (resAdapter == null) {
            return false;
        }

        resAdapter.reset();
        resAdapter.setKeyword(query);
        searching = StringUtils.isNotEmpty(query);
        return false;
    }

    /**
     * The adapter builds its result pages with a resolver that asks ThreadParser for the matching
     * response index in the adapter's items. The page count becomes the hit count, and searchIndex
     * starts at 0 so the first next step shows 1.
     */
    public boolean searchInThread(final String keyword) {
        if (resAdapter == null)
            return false;

        searching = true;
        final ThreadParser parser = new ThreadParser();
        resAdapter.setKeyword(keyword);
        resAdapter.loadPages(keyword, new PositionResolver() {

            @Override
            public Integer resolve(int position) {
                return parser.findResIndex(self.resAdapter.getItems(), keyword, position);
            }
        });

        searchResultCount = resAdapter.getPageCount();
        searchIndex = 0;

        if (searchResultCount == 0) {
            showMessage(getString(R.string.msg_no_search_result));
            return false;
        }

        showMessage(getString(R.string.msg_search_result_count_args, searchResultCount));
        return true;
    }

    /**
     * Hides the counter and clears searching so the toolbar can hide again; the adapter is reset
     * only if it exists.
     */
    public void endSearch() {
        resSearchCountView.setVisibility(View.GONE);
        searching = false;

        if (resAdapter == null)
            return;
        resAdapter.reset();
    }

    /**
     * The counter updates before the move. The adapter's next page is used as a response number,
     * and values below 1 or above the adapter count do not scroll.
     */
    public void showNextSearchResult() {
        resSearchCountView.setVisibility(View.VISIBLE);
        resSearchCountView.setText(getActivity()
                .getString(R.string.msg_search_result_args, nextSearchIndex(), searchResultCount));

        int pos = resAdapter.nextPage();
        if (pos < 1 || pos > resAdapter.getCount())
            return;
        setPage(pos);
    }

    public void showPrevSearchResult() {
        resSearchCountView.setVisibility(View.VISIBLE);
        resSearchCountView.setText(getActivity()
                .getString(R.string.msg_search_result_args, prevSearchIndex(), searchResultCount));
        int pos = resAdapter.previousPage();
        if (pos < 1 || pos > resAdapter.getCount())
            return;
        setPage(pos);
    }

    /**
     * Only a full reset clears the header spinners; otherwise nothing changes.
     */
    public void resetHeaderSearch(boolean fullReset) {
        if (!fullReset)
            return;

        headerToolbar.resetSpinners();
    }

    /**
     * Stops at the hit count; with 3 hits, index 3 stays at 3. With no hits the index becomes 0.
     */
    private int nextSearchIndex() {
        ++searchIndex;
        if (searchIndex > searchResultCount)
            searchIndex = searchResultCount;

        return searchIndex;
    }

    /**
     * Never goes below 1, even when there are no hits.
     */
    private int prevSearchIndex() {
        --searchIndex;
        if (searchIndex < 1)
            searchIndex = 1;
        return searchIndex;
    }

    public String getFirstResBody() {
        return presenter.getFirstResBody();
    }

    /**
     * True when an entry exists after historyIndex; with two entries and index 0 that is true,
     * with index 1 it is false.
     */
    private boolean hasForwardHistory() {
        if (AppUtil.isNullOrEmpty(history))
            return false;

        int forwardIndex = historyIndex + 1;
        return history.size() > forwardIndex;
    }

    public void scrollToTop() {
        listView.setSelection(0);
    }

    /**
     * getCount includes the header rows, and the value goes through setSelection, which handles
     * the header offset and top case.
     */
    public void scrollToEnd() {
        setSelection(listView.getCount() - 1);
    }

    /**
     * スレッドレス表示ポップアップへの画面遷移（レスアンカークリック状態）
     *
     * @param path
     * @param targetIds
     * @param allowSameUi
     */
    private void showResPopup(ThreadResEntity path, List<Integer> targetIds, boolean allowSameUi) {
        // The anchor targets are response numbers, turned into 0-based positions. Positions the
        // current popup already marks are skipped when it is filtered. For example targets [5, 7]
        // with position 4 marked give [6].
        ThreadResAdapter adapter = currentAdapter();
        if (AppUtil.isNullOrEmpty(targetIds)) return;

        List<Integer> filteredIds = new ArrayList<>();

        if (!allowSameUi) {
            for (Integer id : targetIds) {
                int pos = id - 1;
                if (adapter.isFiltered() && adapter.getMarkedPositions().contains(pos)) continue;
                filteredIds.add(pos);
            }
        } else {
            // With allowSameUi, only the clicked response's own position is used, under the same
            // marked-position test.
            int pos = path.getNo() - 1;
            if (!(adapter.isFiltered() && adapter.getMarkedPositions().contains(pos))) {
                filteredIds.add(pos);
            }
        }

        if (AppUtil.isNullOrEmpty(filteredIds)) {
            Logger.info("Not show popup. Because requested to re-open current res tree.");
            return;
        }

        presenter.showResTree(filteredIds);
    }

    /**
     * スレッドレス表示ポップアップへの画面遷移（レス名クリック状態）
     *
     * @param name
     */
    private void showResByText(String name) {
        if (!AppUtil.isNullOrEmpty(popupAdapters)) {
            if (popupAdapters.get(popupAdapters.size() - 1).hasHeader()) {
                return;
            }
        }

        List<ThreadResEntity> list = new ThreadParser().filterByName(presenter.getResults(), name);
        pushPopupList(list, new ArrayList<>(0), R.string.msg_not_found_res, R.color.popupWindowBg, true, false);
    }

    /**
     * The newest popup's adapter, or the main adapter when no popup is open.
     */
    private ThreadResAdapter currentAdapter() {
        if (AppUtil.isNullOrEmpty(popupAdapters)) return resAdapter;
        return popupAdapters.get(popupAdapters.size() - 1);
    }

    /**
     * With no popup open, back finishes the host; otherwise the top popup closes after a short
     * delay.
     */
    private void goBack() {
        if (AppUtil.isNullOrEmpty(popupViews)) {
            Logger.debug("View list is empty. Activity finish.");
            callback.finishHost();
            return;
        }

        closePopupsDelayed();
    }

    /**
     * Reopens the entry after historyIndex and moves the index onto it without pushing history.
     * For a filterable entry over a filtered adapter it first removes positions already marked,
     * and it does nothing if none are left.
     */
    private void goForward() {
        if (hasForwardHistory()) {
            ThreadResHistoryEntry entry = history.get(historyIndex + 1);
            if (entry.filterable) {
                ThreadResAdapter adapter = currentAdapter();
                if (adapter.isFiltered()) {
                    List<Integer> newList = new ArrayList<>(entry.indices);
                    for (ListIterator<Integer> it = newList.listIterator(); it.hasNext(); ) {
                        if (adapter.getMarkedPositions().contains(it.next())) {
                            it.remove();
                        }
                    }

                    if (AppUtil.isNullOrEmpty(newList)) return;
                }
            }
            showPopupList(entry.entries, entry.indices, entry.messageRes, entry.colorRes, entry.dismissable, entry.filterable);
            ++historyIndex;
            return;
        }

        Logger.debug("Not find forward history.");
    }

    /**
     * List positions count header rows; with two headers, list position 5 is adapter index 3.
     */
    private int toAdapterPosition(int position) {
        return position - listView.getHeaderViewsCount();
    }

    private String getLocationId() {
        return getStringSafe(R.string.adg_thread_location_id);
    }

    /**
     * While searching, the toolbar is kept shown and nothing animates; otherwise the animation
     * runs only when the state really changes.
     */
    protected void updateToolbarVisibility(boolean show) {
        if (searching) {
            toolbarShown = true;
            return;
        }

        if (show == toolbarShown) return;
        toolbarShown = show;
        animateToolbar(show);
    }

    protected void attachScrollListener(ListView view) {
        // Called once from onCreateView; each call would add the animated views to the list again.
        this.initScrollThresholds();
        view.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Listener-local copies of the last first-visible position and first-row top, compared
            // on each callback to tell the scroll direction.
            int lastFirstVisibleItem = 0;
            int lastChildTop = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch scroll that comes to rest unlocks adapter scrolling 500 ms later.
                if (touchScrolling && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Logger.debug("Stop Touch Scrolling.");
                    postAdapterMode(true, 500);
                    touchScrolling = false;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ThreadResListFragment.this.firstVisibleItem = firstVisibleItem;

                int childCount = view.getChildCount();
                int last = view.getLastVisiblePosition();

                if (childCount > 0 && last > 0) {
                    // At the last row with its bottom above the bottom padding, the toolbar shows
                    // scroll-to-top; everywhere else it shows scroll-to-bottom.
                    if (last == totalItemCount - 1 && view.getChildAt(childCount - 1).getBottom() <= view.getBottom() - view.getPaddingBottom()) {
                        bottomToolbar.showScrollUpperButton();
                    } else {
                        bottomToolbar.showScrollBottomButton();
                    }
                } else {
                    bottomToolbar.showScrollBottomButton();
                }

                self.scrollPosition = firstVisibleItem + visibleItemCount;

                final View firstChild = listView.getChildAt(0);
                // When no row is laid out, the last known top is reused so the direction tests do
                // not jump.
                final int childTop = (firstChild != null) ? firstChild.getTop() : lastChildTop;

                // 0 counts as at the top: first position 0 and either not moving up or within 400
                // px. For example childTop -300 gives 0, while childTop -500 moving up gives
                // MAX_VALUE.
                final int topValue = (firstVisibleItem < 1
                        && (childTop >= lastChildTop || childTop >= -400)) ? 0 : Integer.MAX_VALUE;

                // 末尾到達・上方向スクロール時は表示、下方向スクロール時は非表示
                int scrollValue = 0;
                if (self.scrollPosition == totalItemCount || lastFirstVisibleItem > firstVisibleItem) {
                    scrollValue = Integer.MIN_VALUE;
                } else if (lastFirstVisibleItem < firstVisibleItem
                        || (firstVisibleItem < 1 && childTop < lastChildTop && childTop < -400)) {
                    scrollValue = Integer.MAX_VALUE;
                }

                // MIN and MAX values are clamped to plus or minus scrollLimit in
                // updateScrollState; a zero step leaves the running total unchanged.
                updateScrollState(topValue, scrollValue);
                lastFirstVisibleItem = firstVisibleItem;
                lastChildTop = childTop;
            }
        });
    }

    /**
     * Filter mode 5 takes a typed keyword: submitting quotes it in the header label and filters by
     * it, and cancelling returns both label and filter to mode 0.
     */
    private void showKeywordSearch() {
        showMessage(getStringSafe(R.string.label_no_result));

        TextEditDialogFragment dialog = new TextEditDialogFragment();
        dialog.setListener(new TextEditDialogFragment.TextEditListener() {

            @Override
            public void onSubmit(String text) {
                headerToolbar.setFilterLabelQuoted(5, text);
                presenter.filterByKeyword(5, text);
            }

            @Override
            public void onCancel() {
                headerToolbar.setFilterLabel(0);
                presenter.filterByMode(0);
            }

        });
        dialog.setTitle(getString(R.string.keyword));
        callback.showHostDialog(dialog, "");
    }

    /**
     * Maps the bottom toolbar buttons onto reload, new post, auto-scroll toggle and the two jump
     * ends.
     */
    private void setupBottomToolbar(ThreadResToolbarView toolbar) {
        toolbar.setOnSelectToolbarMenuListener(new ThreadResToolbarView.ToolbarListener() {

            @Override
            public void onRefresh() {
                reloadThread();
            }

            @Override
            public void onPost() {
                searchThreads("");
            }

            @Override
            public void onAutoScroll() {
                updateAutoScroll();
            }

            @Override
            public void onScrollBottom() {
                scrollToEnd();
            }

            @Override
            public void onScrollUpper() {
                scrollToTop();
            }
        });
    }

    /**
     * Reports the bottom toolbar's auto-scroll-enabled state; the lifecycle methods and the poller
     * check it before touching auto scroll.
     */
    public boolean isBottomToolbarVisible() {
        return bottomToolbar.isAutoScrollEnabled();
    }

    /**
     * Zero or less goes to the top; any other position is shifted past the header rows, so 10 with
     * two headers selects list row 12 at the given offset.
     */
    protected void selectPosition(int position, int offset) {
        if (position <= 0) {
            scrollToTop();
            return;
        }

        listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), offset);
    }

    /**
     * After 200 ms it removes the newest adapter, popup view and overlay and moves historyIndex
     * back. The floor test keeps it at -1 or above, so 0 becomes -1 and -1 stays -1.
     */
    private void closePopupsDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                AppUtil.removeLast(ThreadResListFragment.this.popupAdapters);
                removeLastView(popupViews);
                removeLastView(touchOverlays);
                --historyIndex;
                if (historyIndex - 1 < -1) historyIndex = -1;
            }
        }, 200);
    }

    /**
     * The toolbar and header go in as bottom-aligned entries, and the ad container as a
     * top-aligned entry only when the ad header is shown.
     */
    protected void collectAnimatedViews(List<AnimatedViewEntry> views) {
        views.add(AnimatedViewEntry.forShown(toolbar));
        views.add(AnimatedViewEntry.forShown(headerToolbar));

        if (isAdHeaderShown()) {
            views.add(AnimatedViewEntry.create(adContainer, false));
        }
    }

    /**
     * Called with true when the bars should show: each view returns to translation 0 and full
     * alpha after its show delay. Any running status-bar colour animation is cancelled first, and
     * the property name depends on whether the toolbar exists.
     */
    protected void animateToolbar(boolean isCollapsing) {
        if (statusAnimator != null)
            statusAnimator.cancel();
        statusAnimator = ObjectAnimator
                .ofInt(toolbar, (toolbar != null) ? "statusBarBackgroundColor" : "statusBarColor", 0xFF000000, 0xFFFFFFFF)
                .setDuration(250);
        statusAnimator.setEvaluator(colorEvaluator);
        statusAnimator.start();

        for (AnimatedViewEntry entry : animatedViews) {
            if (isCollapsing) {
                entry.view.animate()
                        .translationY(0).alpha(1)
                        .setDuration(300)
                        .setStartDelay(entry.showDelay)
                        .setInterpolator(new DecelerateInterpolator());
                continue;
            }

            // Hiding slides each view up by its bottom edge if bottom-aligned, otherwise by its
            // top, so a toolbar with bottom 56 moves by -56.
            int translation = -(entry.bottomAligned ? entry.view.getBottom() : entry.view.getTop());
            // A zero translation marks the bars as shown and ends the loop; entries before it have
            // already started hiding, and the rest are left as they are.
            if (translation == 0) {
                toolbarShown = true;
                return;
            }

            entry.view.animate()
                    .translationY(translation)
                    .alpha(entry.alpha)
                    .setDuration(300)
                    .setStartDelay(entry.hideDelay)
                    .setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Collects the animated views and reads both thresholds from ResourceValues before any scroll
     * callback can use them.
     */
    private void initScrollThresholds() {
        this.collectAnimatedViews(animatedViews);

        topThreshold = ResourceValues.getTopThreshold();
        scrollLimit = ResourceValues.getScrollLimit();
    }

    /**
     * Saves nothing when no row is laid out. Otherwise it hands over the first visible adapter
     * index, the index derived from scrollPosition and the first row's top offset in pixels.
     */
    private void saveScrollPosition() {
        Logger.logStart();
        View view = listView.getChildAt(0);
        if (view == null) return;
        presenter.saveThreadState(getFirstVisibleResIndex(), getSavedScrollIndex(), view.getTop());
    }

    private int getFirstVisibleResIndex() {
        return toAdapterPosition(listView.getFirstVisiblePosition());
    }

    /**
     * Converts the position past the last visible row into the last visible adapter index;
     * scrollPosition 12 with two headers gives 9.
     */
    private int getSavedScrollIndex() {
        return toAdapterPosition(scrollPosition) - 1;
    }

    /**
     * The preference URI only gates the custom background; the image is decoded from the app's
     * background file. A missing file is logged and falls through to the theme's plain background.
     */
    private void updateBackground() {
        Uri bgUri = AppPreferences.getInstance().getThreadBgUri();

        TypedValue value = new TypedValue();
        Resources.Theme theme = getContext().getTheme();

        if (bgUri != null && AppPreferences.getInstance().isThreadBgUseEnabled()) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream
                        (new FileInputStream
                                (AppUtil.getBackgroundImageFile(getActivity())));
                backgroundImageView.setImageBitmap(bitmap);
                theme.resolveAttribute(R.attr.listViewTranspaentBg, value, true);
                listView.setBackgroundResource(value.resourceId);
                return;
            } catch (FileNotFoundException e) {
                Logger.infoThrowable(e, "File not found " + bgUri);
            }
        }

        backgroundImageView.setImageBitmap(null);
        theme.resolveAttribute(R.attr.contentsBgColor, value, true);
        listView.setBackgroundResource(value.resourceId);
    }

    private void showPopupList(List<ThreadResEntity> entries, List<Integer> targetIds, int messageRes, int colorRes, boolean dismissable, boolean filterable) {
        // An empty list shows messageRes and adds no views.
        if (entries.isEmpty()) {
            showMessage(getString(messageRes));
            return;
        }

        // The overlay is added before the container, so the popup list sits above it and touches
        // outside the list reach the overlay's motion listener.
        addTouchOverlay();

        final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.popup_thread_res_list, null);
        final ListView listView = (ListView) container.findViewById(R.id.listview);

        // Each popup gets its own adapter over the given entries, fully expanded, with the
        // presenter's ID counts, the shared long-click listener and a fresh item listener.
        ThreadResAdapter adapter = new ThreadResAdapter(callback.getContext(), subject, dismissable);
        adapter.setItems(entries);

        adapter.expandAll();
        listView.setAdapter(adapter);
        setLongClickListener(listView, adapter);

        addPopupView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popupViews.add(container);
        adapter.setIdCounts(presenter.getIdCountMap());

        adapter.setActionResPointListener(new ThreadResItemListener());

        // The filter flag and marked positions are what showResPopup and goForward read later to
        // skip responses already shown.
        adapter.setFiltered(filterable);
        adapter.setMarkedPositions(targetIds);
        popupAdapters.add(adapter);
    }

    /**
     * Trims forward history first, so opening a new popup discards anything a back step left ahead
     * of the current index.
     */
    private void pushPopupList(List<ThreadResEntity> entries, List<Integer> targetIds, int messageRes, int colorRes, boolean dismissable, boolean filterable) {
        trimHistory();
        showPopupList(entries, targetIds, messageRes, colorRes, dismissable, filterable);
        pushHistory(entries, targetIds, messageRes, colorRes, dismissable, filterable);
    }

    /**
     * A full-size view that sends its touches to the motion delegate, whose scroll end closes the
     * top popup.
     */
    public void addTouchOverlay() {
        TouchDelegateView touchView = new TouchDelegateView(callback.getContext());
        touchView.setOnTouchListener(touchMotionListener);
        addPopupView(touchView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        touchOverlays.add(touchView);
    }

    private void addPopupView(View view, ViewGroup.LayoutParams params) {
        popupContainer.addView(view, params);
    }

    private void setLongClickListener(ListView listView, ThreadResAdapter adapter) {
        // Every popup list shares the one longClickListener.
        listView.setOnItemLongClickListener(longClickListener);
    }

    protected void setSelection(int position) {
        Logger.debug("<JUMP> setSelection " + position);
        if (position <= 0) {
            scrollToTop();
            return;
        }

        // When searching or jumping above the first visible row, the row is placed below the
        // header container, sized for the ad variant when the ad header shows. With
        // firstVisibleItem 20, two headers and position 10, 12 is below 20, so this path is taken.
        if (searching || self.listView.getHeaderViewsCount() + position < firstVisibleItem) {
            selectPosition(position, isAdHeaderShown()
                    ? getResources().getDimensionPixelSize(R.dimen.thread_header_container_ad_height)
                    : getResources().getDimensionPixelSize(R.dimen.thread_header_container_height));
            return;
        }

        // Jumps that go downward take plain selection shifted past the header rows.
        listView.setSelection(position + listView.getHeaderViewsCount());

    }

    /**
     * Maps the type-menu id to the entity field to prefill: 0 name, 1 mail, 2 ID, 3 body, 4 thread
     * or BE ID. Only the ID type allows an empty value, and any other id opens nothing.
     */
    private void registerAbornFromMenu(int direction, ThreadResEntity entity) {
        int titleRes;
        String keyword;
        boolean allowEmpty = false;

        switch (direction) {
            case 0:
                keyword = entity.getName();
                titleRes = R.string.title_dialog_register_aborn_name;
                break;

            case 1:
                keyword = entity.getMail();
                titleRes = R.string.title_dialog_register_aborn_mail;
                break;

            case 2:
                keyword = entity.getId();
                allowEmpty = true;
                titleRes = R.string.title_dialog_register_aborn_id;
                break;

            case 3:
                keyword = entity.getBody();
                titleRes = R.string.title_dialog_register_aborn_content;
                break;

            case 4:
                keyword = entity.getThreadOrBeId();
                titleRes = R.string.title_dialog_register_aborn_user;
                break;

            default:
                return;
        }

        showAbornDialog(direction, titleRes, keyword, allowEmpty);
    }

    /**
     * Submitting stores a rule of this type with the dialog's text, board, regexp, chain and
     * highlight values, then redraws every list; cancelling does nothing.
     */
    private void showAbornDialog(final int type, int titleRes,
                                 String initialValue, boolean allowEmpty) {
        AbornTextEditDialogFragment dialog = new AbornTextEditDialogFragment();
        dialog.setListener(new AbornTextEditDialogFragment.OnSubmitListener() {

            @Override
            public void onSubmit(AbornTextEditDialogFragment.SubmitResult result) {
                ServiceLocator.getInstance()
                        .getAbornManager()
                        .addAbornRule(type, result.text, result.boardId, result.regexp, result.chain, result.highlight);
                refreshThread();
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.setTitle(getString(titleRes));
        dialog.setText(initialValue);
        // The dialog starts with all boards selected and the current board's code available;
        // highlighting is offered only for types 3 and 5.
        dialog.setAllBoard(true);
        dialog.setCurrentBoardId(subject.getBoardCode());
        dialog.setFilter(AbornTextEditDialogFragment.FilterOptions.create()
                .setAllowEmpty(allowEmpty)
                .setHighlightAvailable(type == 3 || type == 5));
        callback.showHostDialog(dialog, "");
    }


    /**
     * One instance is made per adapter. Clicks on words, anchors, IDs and images are ignored while
     * the touch state is locked.
     */
    class ThreadResItemListener implements ThreadResListItemView.ResActionListener {

        @Override
        public void onWordClick(String word) {
            if (TouchListenerFactory.getState().isLocked()) {
                return;
            }

            // Image or video URLs go to the host viewer. Otherwise the text is tried as a thread
            // URL, then as a board id, and only when both fail is the parsed URI opened.
            if (AppUtil.isImageOrYoutubeUrl(word)) {
                callback.openUrl(word);
                return;
            }

            Uri uri = AppUtil.parseHttpUri(AppUtil.fixHttpScheme(word));
            final SubjectEntity item = new ThreadParser().parseSubject(word);
            if (item != null) {
                openThread(item);
                return;
            }

            final BoardEntity cate = new SubjectParser().findBoardById(word);
            if (cate != null) {
                openBoard(cate);
                return;
            }
            callback.openUri(uri);
        }

        @Override
        public void onWordLongClick(String keyword) {
            if (TouchListenerFactory.getState().isLocked()) {
                return;
            }

            showTextMenu(keyword);
        }

        @Override
        public void onAnchorClick(ThreadResEntity path, List<Integer> ids, boolean allowSameUi) {
            if (TouchListenerFactory.getState().isLocked()) {
                return;
            }
            showResPopup(path, ids, allowSameUi);
        }

        @Override
        public void onNegativeReaction(int position) {
            presenter.postNegativeReaction(position);
        }

        @Override
        public void onPositiveReaction(int position) {
            presenter.postPositiveReaction(position);
        }

        @Override
        public void onReactionRetract(int position) {
            presenter.deleteReaction(position);
        }

        @Override
        public void onProfileClick(String profile) {
            openResNumberUrl(profile);
        }

        /**
         * Opens the image viewer at the URL and offset, just as onImageClick does for image URLs.
         */
        @Override
        public void onReplyClick(String url, int offset) {
            callback.openImageAt(url, offset);
        }

        @Override
        public void onGifClick(String beId, String profile) {
            openUserPage(beId);
        }

        @Override
        public void onGifLongClick(String beId, String profile, ThreadResEntity entity) {
            showBeUserMenu(beId, profile, entity);
        }

        @Override
        public void onIdClick(String id) {
            if (TouchListenerFactory.getState().isLocked()) {
                return;
            }

            // An ID click opens a popup of every response whose name matches the ID text.
            showResByText(id);
        }

        @Override
        public void onIdLongClick(String id, ThreadResEntity res) {
            showIdMenu(id, res);
        }

        @Override
        public void onImageClick(String url, int offset) {
            if (TouchListenerFactory.getState().isLocked()) {
                return;
            }

            if (AppUtil.isImageOrYoutubeUrl(url)) {
                callback.openImageAt(url, offset);
            }
        }
    }

    /**
     * EventBus calls the onEvent methods after onCreate registers the fragment. A failed update
     * falls back to the stored copy only when the event is checked.
     */
    public void onEvent(ThreadResListUpdateFailureEvent event) {
        if (event.isChecked())
            presenter.loadThreadFromStorage();
    }

    public void onEvent(PreferenceChangedEvent event) {
        String key = event.getValue();
        Logger.info("onEvent(PreferenceChanged event) key=" + key);

        // Thumbnail settings redraw every list; background settings rebuild the background; any
        // other key is ignored.
        if (key.equals(AppPreferences.thumbnailKey) || key.equals(AppPreferences.fetchThumbnailKey)) {
            for (ThreadResAdapter adapter : popupAdapters) {
                adapter.notifyDataSetChanged();
            }
            resAdapter.notifyDataSetChanged();
            return;
        }

        if (key.equals(AppPreferences.threadBgUriKey) || key.equals(AppPreferences.threadBgUseKey)) {
            updateBackground();
        }
    }

    /**
     * A loaded image may appear in any open list, so all of them are redrawn.
     */
    public void onEvent(ImageLoadedEvent event) {
        Logger.info("onEvent(ImageViewerFetched event) ");
        for (ThreadResAdapter adapter : popupAdapters) {
            adapter.notifyDataSetChanged();
        }
        resAdapter.notifyDataSetChanged();
    }

    public void onEvent(ThreadResIndentCreatedEvent event) {
        Logger.warn("onEvent(ThreadResIndentCreated event)");

        List<ThreadResEntity> list = event.getThreads();
        List<Integer> ids = event.getIds();

        // Pushed as not dismissable and filterable, so later anchor clicks and forward steps skip
        // the positions these ids mark.
        pushPopupList(list, ids, R.string.msg_not_found_res, R.color.popupWindowBg, false, true);
    }

    /**
     * The toolbar's on/off state decides whether the poller restarts or stops.
     */
    public void updateAutoScroll() {
        if (bottomToolbar.isAutoScrollOn()) {
            startAutoScroll();
            return;
        }

        stopAutoScroll();
    }

    @Override
    public void onResume() {
        // The presenter resumes before auto scroll restarts, and the banner refreshes after the
        // base fragment resumes.
        presenter.resume();

        if (isBottomToolbarVisible()) {
            updateAutoScroll();
        }
        super.onResume();
        updateBanner();
    }

    /**
     * A premium login stops the ad and hides its container. Otherwise the loader starts, and on
     * completion a posted step clears any earlier banner, adds the loaded view and shows the
     * container, or adds nothing when there is no ad view.
     */
    public void updateBanner() {
        if (isBannerAdEnabled()) {
            adHelper.startAd(getLocationId(), new AdBannerLoader.AdLoadCallback() {

                @Override
                public void onComplete() {
                    new Handler().post(() -> {
                        addAdView();
                    });
                }

                private void addAdView() {
                    if (bannerView.getChildCount() > 0) {
                        bannerView.removeAllViews();
                    }

                    if (bannerView == null) {
                        return;
                    }

                    if (adHelper.getAdg() == null) {
                        return;
                    }
                    bannerView.addView(adHelper.getAdg());
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        adHelper.stopAd();
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Banner ads and the ad header both show for any login that is not premium.
     */
    private boolean isBannerAdEnabled() {
        return !ServiceLocator.getInstance().getAuthManager().isPremiumLogin();
    }

    private boolean isAdsEnabled() {
        return !ServiceLocator.getInstance().getAuthManager().isPremiumLogin();
    }

    @Override
    public void onPause() {
        // Pauses the presenter and runs auto scroll's start-or-stop check, then saves the scroll
        // position while the rows are still laid out, before the base pause and the ad stop.
        presenter.pause();

        if (isBottomToolbarVisible()) {
            updateAutoScroll();
        }

        saveScrollPosition();
        super.onPause();
        stopLocation();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The toolbar's auto-scroll state is flipped and the poller removed before the base class
        // tears down the views it reads.
        bottomToolbar.toggleAutoScroll();
        stopAutoScroll();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed only if onCreate got far enough to build it.
        super.onDestroy();

        if (presenter != null) {
            presenter.destroy();
        }

        TouchListenerFactory.detach(this);
        EventBus.getDefault().unregister(this);
        stopLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The subject is saved under the same key the arguments use.
        outState.putParcelable(SUBJECT_KEY, subject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ad-position preference picks the layout with the ad above, and the root doubles as
        // the container for popups.
        View root;
        if (AppPreferences.getInstance().isAdDisplayPositionEnabled()) {
            root = inflater.inflate(R.layout.fragment_thread_res_list_ad_upper, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_thread_res_list, container, false);
        }

        popupContainer = (ViewGroup) root;
        this.inflater = inflater;

        // Views are bound before anything below uses them, including updateBackground and the
        // empty view.
        ButterKnife.bind(this, root);

        updateBackground();

        emptyView.setText(getString(R.string.label_now_loading));
        listView.setEmptyView(emptyView);

        callback.setHostToolbar(toolbar);

        toolbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                self.scrollToTop();
            }
        });

        setupBottomToolbar(bottomToolbar);

        // One padding header always, plus an ad padding header when the ad header shows; this is
        // why positions elsewhere add or subtract getHeaderViewsCount.
        listView.addHeaderView(inflater.inflate(R.layout.thread_res_padding_header, null));
        if (isAdHeaderShown()) {
            listView.addHeaderView(inflater.inflate(R.layout.thread_res_padding_ad, null));
        }

        attachScrollListener(listView);

        root.setFocusableInTouchMode(true);
        // Raw list touches go through the factory listener, which feeds swipes, long presses and
        // drags back to the handlers set in bindTouchMotion.
        listView.setOnTouchListener(TouchListenerFactory.getTouchListener());
        rootView.setListener(new MeasureFrameLayout.KeyboardListener() {

            @Override
            public void onKeyboardShown() {
                bottomToolbar.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                bottomToolbar.setVisibility(View.VISIBLE);
            }
        });

        // Created here with the thread URL, so updateBanner only works after the view exists.
        adHelper = new AdBannerLoader(getActivity(), getString(R.string.aps_thread_uuid), subject.getThreadUrl());

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity is cast to ResDialogView, so a host without it fails here.
        presenter.attachViews((ResDialogView) getActivity(), this);
        headerToolbar.setDefaultStates(0, AppPreferences.getInstance().getResTreeStateCode());
        // Filter 5 opens the keyword dialog; any other filter updates the label, shows the empty
        // message and filters by mode.
        headerToolbar.setFilterListener(new LabelSpinner.SpinnerSelectionListener() {

            @Override
            public void onSpinnerSelected(int viewId) {
                if (viewId == 5) {
                    showKeywordSearch();
                    return;
                }

                headerToolbar.setFilterLabel(viewId);
                showMessage(getStringSafe(R.string.label_no_res));
                presenter.filterByMode(viewId);
            }
        });

        headerToolbar.setFavChangedListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.toggleFavorite();
            }
        });

        // Changing display mode saves the scroll position first, so the presenter can place the
        // reader after rebuilding the tree.
        headerToolbar.setDisplayListener(new LabelSpinner.SpinnerSelectionListener() {

            @Override
            public void onSpinnerSelected(int viewId) {
                saveScrollPosition();
                presenter.setTreeMode(viewId);
            }
        });

        scrollView.setFastScrollEnabled(AppPreferences.getInstance().isFastscrollEnabled());

        // The bottom offset is the toolbar height, plus the banner height when a banner shows at
        // the bottom.
        int offset = (int) getResources().getDimension(R.dimen.thread_bottom_toolbar_height);
        if (isBannerAdEnabled() && !AppPreferences.getInstance().isAdDisplayPositionEnabled()) {
            offset += (int) getResources().getDimension(R.dimen.thread_ad_height);
        }

        // The published SwipyRefreshLayout has no setBottomOffset: the offset becomes its bottom
        // margin, so the list and its bottom refresh spinner end above the toolbar (and banner).
        ViewGroup.MarginLayoutParams swipeParams = (ViewGroup.MarginLayoutParams) swipeRefreshContainer.getLayoutParams();
        swipeParams.bottomMargin = offset;
        swipeRefreshContainer.setLayoutParams(swipeParams);

        // Refreshing from either end saves the position, refreshes the banner and asks for an
        // update.
        swipeRefreshContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                saveScrollPosition();
                updateBanner();
                presenter.updateThreadResList();
            }
        });

        SwipeRefreshColors.applyColorSchemeSwipy(getContext(), swipeRefreshContainer);

        // Clears the unread count before the first load and then hands the scroll view a drag
        // listener built for the main list.
        presenter.clearUnreadCount();
        presenter.loadThreadResList();
        scrollView.setScrollDragListener(presenter.createScrollListener(self.listView));
    }

    /**
     * Back is taken here only while a popup is open; it closes the top one and returns true,
     * otherwise false leaves back to the host.
     */
    @Override
    public BaseFragment.BackHandler getBackHandler() {
        return new BaseFragment.BackHandler() {

            @Override
            public boolean canGoBack() {
                if (popupViews == null || popupViews.size() == 0) {
                    return false;
                }

                goBack();
                return true;
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof ThreadResCallbackProvider))
            throw new ClassCastException(activity.toString()
                    + " must implement ThreadResListFragmentCallbackProvider.");

        // The callback is stored before onCreate runs, which needs its context to build the
        // presenter module.
        ThreadResListCallback callback = ((ThreadResCallbackProvider) activity).getCallback();

        if (callback == null)
            throw new IllegalArgumentException("callback is not set.");

        this.callback = callback;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subject and update flag come only from the arguments; a missing subject throws
        // before the presenter is built.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            subject = getArguments().getParcelable(SUBJECT_KEY);
            updateMode = getArguments().getBoolean(UPDATE_KEY, false);
        }

        if (subject == null) {
            throw new IllegalArgumentException("Thread title entity is null.");
        }

        selectedRes = null;

        // Each use case gets its own app repository and cache manager from ServiceModule, and all
        // three go into the presenter module with the subject and update flag.
        ThreadReactionsUseCase resRepository = ServiceModule.provideResRepository(ServiceModule.provideAppRepository(getContext()), ServiceModule.provideCacheManager(getContext()));
        ReactionPostUseCase threadLoader = ServiceModule.provideSubjectLoader(ServiceModule.provideAppRepository(getContext()), ServiceModule.provideCacheManager(getContext()));
        ReactionDeleteUseCase boardRepository = ServiceModule.provideSubjectRepository(ServiceModule.provideAppRepository(getContext()), ServiceModule.provideCacheManager(getContext()));

        final ThreadResPresenterModule module = new ThreadResPresenterModule(callback.getContext(), subject, updateMode, resRepository, threadLoader, boardRepository);

        presenter = PresenterComponent.builder()
                .module(module)
                .build()
                .presenter();

        // Touch handling and the event bus are registered here. onDestroy undoes both
        // registrations.
        bindTouchMotion();
        EventBus.getDefault().register(this);
    }

    /**
     * Bottom-aligned entries hide by sliding up past their bottom edge and fading to alpha 0 after
     * 100 ms, and show again at once. Other entries slide by their top, stay opaque, hide at once
     * and show after 100 ms.
     */
    private static class AnimatedViewEntry {

        final int alpha;
        final long hideDelay;
        final long showDelay;

        boolean bottomAligned = false;
        View view;

        public AnimatedViewEntry(View view, boolean isTopLevel) {
            this.view = view;
            this.bottomAligned = isTopLevel;

            this.alpha = (bottomAligned) ? 0 : 1;
            this.hideDelay = (bottomAligned) ? 100 : 0;
            this.showDelay = (bottomAligned) ? 0 : 100;
        }

        public static AnimatedViewEntry forShown(View view) {
            return new AnimatedViewEntry(view, true);
        }

        public static AnimatedViewEntry create(View view, boolean isTopLevel) {
            return new AnimatedViewEntry(view, isTopLevel);
        }
    }
}
