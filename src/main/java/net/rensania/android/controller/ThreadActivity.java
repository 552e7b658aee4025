/*
 * Shows one thread and routes its actions: onCreate takes the thread from saved state, from a
 * bundle in the launching intent, or by parsing the intent's data URL, then adds a response-list
 * fragment to the container. Menu, search, volume-key and focus events go to whatever fragment
 * sits in the container, mostly cast to ThreadResListFragment. The options menu is held in a field
 * so the search arrows and auto-reload title can change later, which requires onCreateOptionsMenu
 * to have run. Replies, new threads, board subjects, next-thread search and images each open
 * another activity with bundled parameters.
 */
package net.rensania.android.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import app.manager.ServiceLocator;
import app.parse.ThreadParser;
import app.view.ResDialogView;
import app.view.ThreadResView;

import java.util.regex.Matcher;

import util.ScreenSize;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.BaseFragment;
import net.rensania.android.controller.fragment.OptionsMenuFragment;
import net.rensania.android.controller.fragment.ThreadResListFragment;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.ResCommenterEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.valueobject.PostParam;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class ThreadActivity extends BaseActivity
        implements ResDialogView, ThreadResListFragment.ThreadResCallbackProvider {
    /**
     * All three keys are lowercased once at class load. SubjectActivity launches this screen with
     * them, and the saved-state bundle reuses the title and update-flag keys, so onCreate can read
     * either bundle the same way.
     */
    public static final String BUNDLE_KEY =
            "INTENT_PARAM_BUNDLE".toLowerCase();
    public static final String THREAD_TITLE_KEY =
            "INTENT_PARAM_THREAD_TITLE".toLowerCase();
    public static final String UPDATE_ON_LOADED_KEY =
            "INTENT_PARAM_UPDATE_ON_LOADED".toLowerCase();

    /**
     * Null until onCreateOptionsMenu runs; the auto-reload methods skip their work while it is
     * null.
     */
    private Menu optionsMenu;
    /**
     * The thread shown; read in onCreate, re-read in onRestoreInstanceState and written in
     * onSaveInstanceState.
     */
    private SubjectEntity thread;

    /**
     * Decides which auto-reload title onCreateOptionsMenu reapplies after each rebuild of the
     * menu.
     */
    private boolean autoReload = true;
    private boolean updateOnLoaded;
    private SearchView searchView;

    /**
     * Appends a blank line, the thread title and the thread URL to the given body: body "hi" gives
     * "hi", two newlines, the title, one newline, then the URL. An empty body yields text that
     * starts with the blank line.
     */
    private String buildQuote(String endRes) {
        final StringBuilder builder = new StringBuilder().append(endRes);
        builder.append("\n\n").append(thread.getTitle()).append("\n").append(thread.getThreadUrl());
        return builder.toString();
    }

    /**
     * Casts whatever fragment sits in the container; returns null when none is attached.
     */
    private OptionsMenuFragment currentFragment() {
        return (OptionsMenuFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Collapsing the search item resets the fragment's search with an empty query; expanding is
     * always allowed.
     */
    private MenuItemCompat.OnActionExpandListener createActionExpandListener() {
        return new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                final ThreadResListFragment fragment =
                        (ThreadResListFragment) currentFragmentOf(ThreadActivity.this);
                fragment.startSearch("");
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        };
    }

    /**
     * Clearing the text ends the search and hides the arrows; other edits are ignored, and
     * returning false lets the SearchView keep its default handling. Submitting hides the keyboard
     * and runs the search, showing the arrows only when searchInThread returns true; returning
     * true marks the submit as handled.
     */
    private SearchView.OnQueryTextListener createQueryTextListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (StringUtils.isEmpty(newText)) {
                    final ThreadResListFragment fragment =
                            (ThreadResListFragment) currentFragmentOf(ThreadActivity.this);
                    fragment.endSearch();
                    hideSearchControls(ThreadActivity.this);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                closeSoftKeyboard();
                final ThreadResListFragment fragment =
                        (ThreadResListFragment) currentFragmentOf(ThreadActivity.this);
                if (fragment.searchInThread(query)) {
                    showSearchControls(ThreadActivity.this);
                }
                return true;
            }
        };
    }

    /**
     * Hides the previous and next arrows and brings back the normal action group;
     * showSearchNavigation is its mirror.
     */
    private void hideSearchNavigation() {
        optionsMenu.findItem(R.id.action_search_prev).setVisible(false);
        optionsMenu.findItem(R.id.action_search_next).setVisible(false);
        optionsMenu.setGroupVisible(R.id.action_group, true);
    }

    /**
     * Builds a post for the next thread. When Const.trailingNumberPattern finds a trailing number
     * in the title, that number is incremented in place; otherwise " Part2" is appended. The
     * changed span of the new title, the first response body and a quote of that body with this
     * thread's title and URL go to PostActivity through a NEXT_THREAD builder, using the board's
     * saved commenter when one exists.
     */
    private void createNextThreadPost() {
        final String startThreadTitle = thread.getTitle();
        final Matcher matcher = Const.trailingNumberPattern.matcher(startThreadTitle);
        final String result, newTitle;
        final int resultStart, resultEnd;
        // If group 1 is "12" starting at index 4 and the increment yields "13", the span is start
        // 4, end 6.
        if (matcher.find()) {
            final String num = AppUtil.incrementNumericString(matcher.group(1));
            // The whole match is replaced by the new number followed by group 2, taken literally.
            // group(2) is read before the replacement runs.
            newTitle = matcher.replaceFirst(Matcher.quoteReplacement(num + matcher.group(2)));
            result = num;
            resultStart = matcher.start(1);
            resultEnd = resultStart + result.length();
        } else {
            // Without a match the whole new title doubles as the result: "Foo" becomes "Foo
            // Part2", with span start 3 and end 9, covering the appended text.
            result = newTitle = startThreadTitle + " Part2";
            resultStart = startThreadTitle.length();
            resultEnd = result.length();
        }
        // firstResBody stays empty unless the current fragment is the response list, and its
        // length is passed as the count.
        String firstResBody = "";
        final OptionsMenuFragment fragment = currentFragment();
        if (fragment instanceof ThreadResListFragment) {
            final ThreadResListFragment resListFragment = (ThreadResListFragment) fragment;
            firstResBody = resListFragment.getFirstResBody();
        }

        final String quote = buildQuote(firstResBody);

        final BoardEntity board = this.thread.getBoard();
        final PostParam.PostParamBuilder builder = new PostParam.PostParamBuilder(PostParam.PostTarget.NEXT_THREAD);

        final ResCommenterEntity myCommenter = ServiceLocator.getInstance().getResCommenterStorage()
                .getCommenter(board.getScreenName());
        if (myCommenter != null) builder.setCommenter(myCommenter);

        // The builder receives the changed span of the title [resultStart, resultEnd) plus the
        // lengths of firstResBody and the quote.
        builder.setBoard(board).setThreadKey(newTitle).setStartRes(resultStart).setLimit(resultEnd)
                .setCount(firstResBody.length()).setEndRes(quote.length()).setTitle(quote);

        final Bundle bundle = new Bundle();
        bundle.putParcelable(PostActivity.bundleParamPostParamKey, builder.build());
        final Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra(PostActivity.intentParamBundleKey, bundle);
        startActivity(intent);
    }

    /**
     * The bundle keys are the literals SubjectActivity.onCreate reads. If the category manager has
     * no board for the code, SubjectActivity receives null and throws IllegalStateException.
     */
    private void openSubject(String boardCode) {
        final BoardEntity board = ServiceLocator.getInstance().getCategoryManager().getBoard(boardCode);

        final Intent intent = new Intent(this, SubjectActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putParcelable("PARAM_KEY_BOARD", board);
        intent.putExtra("INTENT_BUNDLE_KEY", bundle);
        startActivity(intent);
    }

    private void showSearchNavigation() {
        optionsMenu.findItem(R.id.action_search_prev).setVisible(true);
        optionsMenu.findItem(R.id.action_search_next).setVisible(true);
        optionsMenu.setGroupVisible(R.id.action_group, false);
    }

    /**
     * The volume-scroll preference is read on every key event and defaults to on. While it is on,
     * both volume keys are consumed on press and on release, so the system volume does not change,
     * but the page scrolls only on ACTION_DOWN, once per press. Other keys take the normal path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        final int scrollWithVolumeKey = R.string.pref_scroll_with_volume_button_key;
        final String keyScrollWithVolume = getString(scrollWithVolumeKey);
        final boolean isEnable = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(keyScrollWithVolume, true);
        if (!isEnable) return super.dispatchKeyEvent(ev);

        // Precondition: while the preference is on, the container holds a ThreadResListFragment.
        final ThreadResListFragment resListFragment = (ThreadResListFragment) currentFragment();
        final int keyCode = ev.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                    resListFragment.scrollPage(Const.ScrollType.UP);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                    resListFragment.scrollPage(Const.ScrollType.DOWN);
                }
                return true;
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * No dialog appears here: the reply's quote, title, thread, anchor number, sage flag and
     * optional commenter go to PostActivity as a RES post.
     */
    @Override
    public void showReplyDialog(String quote, String title, SubjectEntity parent, int anchorNo, ResCommenterEntity commenter, boolean requestSage) {
        final Bundle bundle = new Bundle();

        final PostParam.PostParamBuilder builder = new PostParam.PostParamBuilder(PostParam.PostTarget.RES);
        if (commenter != null) builder.setCommenter(commenter);
        builder.setSubject(parent).setTitle(title).setQuote(quote)
                .setSage(requestSage).setResNumber(anchorNo);
        bundle.putParcelable(PostActivity.bundleParamPostParamKey, builder.build());

        final Intent intent = new Intent(this, PostActivity.class);
        intent.putExtra(PostActivity.intentParamBundleKey, bundle);
        startActivity(intent);
    }

    /**
     * Marks auto-reload off and retitles the menu item with the stop label. Before the menu exists
     * it returns without touching autoReload, so the flag keeps its old value.
     */
    @Override
    public void hideDialog() {
        if (optionsMenu == null) return;
        autoReload = false;
        optionsMenu.findItem(R.id.action_auto_reload)
                .setTitle(getString(R.string.lebel_stop_auto_reload));
    }

    /**
     * The fragment's back handler goes first; when canGoBack returns true, the press counts as
     * handled and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        final BaseFragment baseFragment = currentFragment();
        if (baseFragment != null && baseFragment.getBackHandler().canGoBack()) return;

        super.onBackPressed();
    }

    /**
     * Both this and onResume refresh the cached screen width, so it follows rotation and changes
     * made while the activity was away.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenSize.updateScreenWidth(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thread);
        ButterKnife.bind(this);

        final Intent intent = getIntent();
        // Saved state wins over the intent bundle, so a recreated activity reads the values
        // onSaveInstanceState wrote rather than the original launch values.
        final Bundle bundle = savedInstanceState != null
                ? savedInstanceState : intent.getBundleExtra(BUNDLE_KEY);

        if (bundle != null) {
            thread = bundle.getParcelable(ThreadActivity.THREAD_TITLE_KEY);
            updateOnLoaded = bundle.getBoolean(ThreadActivity.UPDATE_ON_LOADED_KEY, false);
        } else {
            // With no bundle, the thread comes from parsing the URL the activity was opened with,
            // and such launches never request an update on load.
            final String dataString = intent.getDataString();
            Logger.debug("intent url=" + dataString);
            thread = new ThreadParser().parseSubject(dataString);
            updateOnLoaded = false;
        }
        // 不正な URL の場合はエラーを表示して終了する
        if (thread == null) {
            showError("不正なURLです");
            finish();
            return;
        }

        // On recreation the fragment manager restores the existing list, so the list is added only
        // on first creation; the early return above keeps it from being added for a null thread.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, ThreadResListFragment.newInstance(thread, updateOnLoaded))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a rebuilt menu from holding the previous inflation's items twice.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.thread, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_bar_menu_search);
        final View searchView = MenuItemCompat.getActionView(searchItem);
        this.searchView = (SearchView) searchView;
        configureSearchView(this.searchView);
        this.searchView.setSubmitButtonEnabled(false);
        this.searchView.setOnQueryTextListener(createQueryTextListener());
        MenuItemCompat.setOnActionExpandListener(searchItem, createActionExpandListener());
        // Losing focus ends the search, collapses the item and hides the arrows; gaining focus
        // does nothing.
        this.searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) return;
                // 検索領域を閉じる
                final ThreadResListFragment fragment =
                        (ThreadResListFragment) currentFragmentOf(ThreadActivity.this);
                fragment.endSearch();
                MenuItemCompat.collapseActionView(searchItem);
                hideSearchControls(ThreadActivity.this);
            }
        });

        // The menu must be stored before the call below, since dismissDialog and hideDialog return
        // early while optionsMenu is null. That call then reapplies the auto-reload title from the
        // flag to the freshly inflated item.
        this.optionsMenu = menu;
        if (this.autoReload) dismissDialog();
        else hideDialog();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final BaseFragment fragment = currentFragment();
        if (!(fragment instanceof ThreadResListFragment)) return super.onKeyDown(keyCode, event);

        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a fragment, no item is handled. The search arrows and reload act only on the
        // response list, and home behaves like back so the fragment's back handler still applies.
        final OptionsMenuFragment fragment = currentFragment();
        if (fragment == null) return false;

        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search_next:
                if (fragment instanceof ThreadResListFragment) {
                    ((ThreadResListFragment) fragment).showNextSearchResult();
                }
                return true;
            case R.id.action_search_prev:
                if (fragment instanceof ThreadResListFragment) {
                    ((ThreadResListFragment) fragment).showPrevSearchResult();
                }
                return true;
            case R.id.action_bar_menu_aborn:
                startActivity(new Intent(this, AbornEditActivity.class));
                return true;
            case R.id.action_preference:
                startActivity(new Intent(this, PrefsActivity.class));
                return true;
            case R.id.action_open_subject:
                openSubject(thread.getBoardCode());
                return true;
            case R.id.action_get_dat_again:
                if (fragment instanceof ThreadResListFragment) {
                    ((ThreadResListFragment) fragment).requestReload();
                }
                return true;
            case R.id.action_create_next_thread:
                createNextThreadPost();
                return true;
            case R.id.action_search_next_thread:
                // The next-thread search receives the board and this thread's title as its base.
                final Bundle bundle = new Bundle();
                bundle.putParcelable(NextThreadActivity.boardBundleKey, thread.getBoard());
                bundle.putString(NextThreadActivity.baseThreadTitleKey, thread.getTitle());

                final Intent intent = new Intent(this, NextThreadActivity.class);
                intent.putExtra(NextThreadActivity.intentBundleKey, bundle);
                startActivity(intent);
                return true;
            default:
                // Any other item goes to the fragment's own menu listener, which assumes the
                // container holds the response list.
                final ThreadResListFragment resListFragment = (ThreadResListFragment) fragment;
                return resListFragment.createMenuListener().onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // On return from the stopped state, the response list rebinds its touch handling.
        final BaseFragment fragment = currentFragment();
        if (!(fragment instanceof ThreadResListFragment)) return;
        ((ThreadResListFragment) fragment).bindTouchMotion();
    }

    /**
     * Called after onCreate, this reads the same two values onCreate already took from the saved
     * bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.info("onRestoreInstanceState");

        thread = savedInstanceState.getParcelable(ThreadActivity.THREAD_TITLE_KEY);
        updateOnLoaded = savedInstanceState.getBoolean(ThreadActivity.UPDATE_ON_LOADED_KEY, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenSize.updateScreenWidth(this);
    }

    /**
     * onCreate and onRestoreInstanceState read these two values back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info("onSaveInstanceState");

        outState.putParcelable(ThreadActivity.THREAD_TITLE_KEY, thread);
        outState.putBoolean(ThreadActivity.UPDATE_ON_LOADED_KEY, updateOnLoaded);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus changes are passed on so the response list can reset its header search.
        final OptionsMenuFragment fragment = currentFragment();
        if (!(fragment instanceof ThreadResListFragment)) return;

        ((ThreadResListFragment) fragment).resetHeaderSearch(hasFocus);
    }

    /**
     * Marks auto-reload on and shows the start label; like hideDialog, it does nothing at all
     * before the menu exists.
     */
    @Override
    public void dismissDialog() {
        if (optionsMenu == null) return;
        autoReload = true;
        optionsMenu.findItem(R.id.action_auto_reload)
                .setTitle(getString(R.string.label_start_auto_reload));
    }

    /**
     * Every toolbar set here gets the home-up button enabled, including one the fragment supplies
     * through setHostToolbar.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        enableHomeUp();
    }

    @Override
    public void showDialogFragment(DialogFragment newFragment, String tag) {
        showDialog(newFragment, tag);
    }

    /**
     * Returns a new callback on each call. Through it the fragment can finish this activity, set
     * its toolbar, open links and images, and show dialogs.
     */
    @Override
    public ThreadResListFragment.ThreadResListCallback getCallback() {
        return new ThreadResListFragment.ThreadResListCallback() {
            @Override
            public void finishHost() {
                finish();
            }

            @Override
            public void setHostToolbar(Toolbar toolbar) {
                setSupportActionBar(toolbar);
            }

            // The image and YouTube checks look at the raw url, while the launched intent gets the
            // scheme-fixed newUrl. Images open the in-app viewer with a slide-up animation.
            // YouTube links go to the YouTube app, and if that app is missing the URL is shown
            // through showTitle instead. A URL that matches neither check opens nothing here.
            @Override
            public void openUrl(String url) {
                final String newUrl = AppUtil.fixHttpScheme(url);
                if (AppUtil.isImageUrl(url)) {
                    final Intent i = new Intent(activity, ImageViewerActivity.class);
                    i.putExtra("PARAM_URL_KEY", newUrl);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_up_in, 0);
                } else if (AppUtil.isYoutubeUrl(url)) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(AppUtil.parseHttpUri(newUrl));
                    intent.setPackage("com.google.android.youtube");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showTitle(newUrl);
                    }
                }
            }

            // The viewer gets the URL and the index. It also gets the thread's full image list as
            // a string array when the container's fragment implements ThreadResView.
            @Override
            public void openImageAt(String url, int index) {
                final String newUrl = AppUtil.fixHttpScheme(url);
                Logger.debugf("index: %d url: %s", index, newUrl);
                final Intent i = new Intent(activity, ImageViewerActivity.class);
                i.putExtra("PARAM_URL_KEY", newUrl);
                i.putExtra("PARAM_IMAGE_INDEX", index);

                final OptionsMenuFragment fragment = currentFragmentOf(ThreadActivity.this);
                if (fragment instanceof ThreadResView) {
                    // The thread's image list travels with the index only when the fragment
                    // implements ThreadResView.
                    i.putExtra("PARAM_RES_LIST",
                            ((ThreadResView) fragment).getThreadPresenter().getImageList().toArray(new String[0]));
                }

                startActivity(i);
                overridePendingTransition(R.anim.slide_up_in, 0);
            }

            @Override
            public void openUri(Uri uri) {
                // Hands the URI to the activity's own openUrl, not to the callback's openUrl
                // above.
                ThreadActivity.this.openUrl(uri);
            }

            @Override
            public void showHostDialog(DialogFragment dialog, String tag) {
                showDialog(dialog, tag);
            }

            @Override
            public Context getContext() {
                return activity;
            }
        };
    }

    // ------------------------------------------------------------------------------------------------------
    // Static Methods
    // ------------------------------------------------------------------------------------------------------

    static OptionsMenuFragment currentFragmentOf(ThreadActivity parent) {
        // Package-level static wrappers around the private fragment lookup and search-arrow
        // methods; the listeners above call through them with this activity passed in.
        return parent.currentFragment();
    }

    static void hideSearchControls(ThreadActivity parent) {
        parent.hideSearchNavigation();
    }

    static void showSearchControls(ThreadActivity parent) {
        parent.showSearchNavigation();
    }

}
