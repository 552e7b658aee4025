/*
 * Hosts a five-tab bottom navigation whose tabs are fragments added once to the container under
 * fixed tags; a tab switch detaches the shown fragment and attaches the chosen one. The tab index
 * goes into currentTab, is saved to AppPreferences and is restored in onCreate, where reselecting
 * a tab triggers its listener. onCreate also starts auth fetching, background cache and log
 * cleanup, a Firebase Remote Config fetch and a review prompt. The fetch callback may show an
 * update dialog and set forceUpdateAvailable and latestVersion, which onResume reads. The activity
 * is registered with EventBus between onCreate and onDestroy, and its onEvent methods log auth
 * results and retry failed fetches.
 */
package net.rensania.android.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.contract.LoadingView;

import de.greenrobot.event.EventBus;

import app.di.ServiceModule;
import app.di.StorageExecutor;

import app.response.AuthFailedEvent;
import app.response.AuthFetchedEvent;
import app.response.AuthConnectionErrorEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.manager.ServiceLocator;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.FragmentStackFragment;
import net.rensania.android.controller.fragment.NewsListFragment;
import net.rensania.android.controller.fragment.OptionsMenuFragment;
import net.rensania.android.controller.fragment.PresenterFragment;
import net.rensania.android.controller.fragment.SearchTopFragment;
import net.rensania.android.controller.fragment.SubjectListFragment;
import net.rensania.android.controller.fragment.TabBoardFragment;
import net.rensania.android.controller.fragment.TabFavoriteFragment;
import net.rensania.android.controller.fragment.TabHistoryFragment;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.controller.fragment.dialog.TextEditDialogFragment;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.ResCommenterEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.valueobject.PostParam;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;
import net.rensania.android.view.DialogMenuView;
import net.rensania.android.view.MeasureLinearLayout;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import app.parse.ThreadParser;

import app.presenter.NewsListPresenter;
import app.presenter.NewsPresenter;

import app.settings.AppPreferences;

import app.net.AgedThumbCleaner;
import app.net.ExpiredThumbCleaner;
import app.net.StaleCacheCleaner;
import app.net.WrappedFutureTask;

import metrics.ResourceValues;

import version.VersionInfo;

import app.view.BoardSubjectView;
import app.view.MenuActionView;

/**
 * 板一覧主画面
 */
public class MainActivity
    extends BaseToolbarActivity
    implements BoardSubjectView, SearchTopFragment.SearchTopHost {

  /**
   * Only used as the tag in the AuthFailedEvent log call.
   */
  private static final String TAG = AppUtil.getSimpleClassName(MainActivity.class);

  @BindView(R.id.bottom_navi)
  BottomNavigationView navi;

  @BindView(R.id.root)
  MeasureLinearLayout rootView;

  @BindView(R.id.container)
  ViewGroup container;

  /**
   * Alias for this, used as the Context when building intents.
   */
  private final MainActivity context = this;

  /**
   * Picks the quit dialog style. It stays true until onCreate reads the theme preference.
   */
  private boolean useLightTheme = true;

  /**
   * Set only by checkLatestVersion when a newer version is flagged as forced. While it is true,
   * onResume shows the update dialog again on every resume.
   */
  private boolean forceUpdateAvailable = false;

  /**
   * Kept only when the update is forced, so onResume has something to show. showUpdateDialog
   * returns early on null.
   */
  private VersionInfo latestVersion = null;

  /**
   * Shown tab: 0 board, 1 news, 2 search, 3 favorite, 4 history. MIN_VALUE matches none of them,
   * so the first selection in onCreate always builds and attaches a tab instead of being treated
   * as a reselect.
   */
  private int currentTab = Integer.MIN_VALUE;

  public MainActivity() {
    // created but not kept
    new Handler();
  }

  // utility method ////////////////////////////////////////////

  private void showQuitDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(
        this, useLightTheme ? R.style.JaneDialogStyle_Light : R.style.JaneDialogStyle_Dark);
    builder.setMessage(R.string.msg_confirm_quit);
    // 独自レイアウトのView
    LayoutInflater inflater = LayoutInflater.from(this);
    View view = inflater.inflate(R.layout.parts_quit_check, null);
    builder.setView(view);
    // Ticking "don't ask" stores the negation, so checked means isCheckQuit is false. The
    // preference changes as soon as the box is toggled, even if the user then cancels.
    CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_dont_ask);
    checkBox.setChecked(false);
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences pref = AppPreferences.getInstance();
        pref.setCheckQuit(!isChecked);
      }
    });
    // OK closes the activity. Cancel has no listener, so it only dismisses the dialog.
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        MainActivity.this.finish();
      }
    });
    builder.setNegativeButton(R.string.cancel, null);
    builder.show();
  }

  /**
   * Returns the container's fragment when it handles options menus itself, or the top fragment of
   * a stack fragment. It returns null for an empty container or any other fragment type.
   */
  private OptionsMenuFragment getCurrentTopScrollable() {
    FragmentManager fm = getSupportFragmentManager();
    Fragment currentFragment = fm.findFragmentById(R.id.container);
    if (currentFragment == null) return null;
    if (currentFragment instanceof OptionsMenuFragment) {
      return (OptionsMenuFragment) currentFragment;
    } else if (currentFragment instanceof FragmentStackFragment) {
      FragmentStackFragment stack = (FragmentStackFragment) currentFragment;
      return stack.getCurrentFragment();
    } else {
      return null;
    }
  }

  /**
   * Top page of the stack fragment, or null when the container holds no stack fragment.
   */
  private PresenterFragment getCurrentListPage() {
    final FragmentStackFragment container = getContainerFragment();
    if (container == null) {
      return null;
    }
    return container.getCurrentFragment();
  }

  /**
   * Presenter of the current page as a LoadingView, or null when there is no page.
   */
  private LoadingView getCurrentListPresenter() {
    final PresenterFragment frag = getCurrentListPage();
    if (frag == null) {
      return null;
    }
    return frag.getPresenter();
  }

  /**
   * Returns null when the container is empty or holds a fragment that is not a
   * FragmentStackFragment; onBackPressed checks for that.
   */
  @Deprecated
  @NonNull private FragmentStackFragment getContainerFragment() {
    final FragmentManager fm = getSupportFragmentManager();
    final Fragment currentFragment = fm.findFragmentById(R.id.container);
    if (currentFragment == null) {
      return null;
    } else if (currentFragment instanceof FragmentStackFragment) {
      return (FragmentStackFragment) currentFragment;
    } else {
      return null;
    }
  }

  /**
   * Reselecting the shown tab only refreshes its options menu. Otherwise the index is recorded and
   * saved, the fragment is created and added once if absent, and it is attached in place of the
   * current one.
   */
  private void showBoardTab() {
    if (currentTab == 0) {
      onToolbarClick();
      return;
    }
    currentTab = 0;

    saveCurrentTab();
    final FragmentManager fm = getSupportFragmentManager();
    // Detached fragments stay in the manager, so this lookup reuses one instance per tab across
    // switches.
    Fragment frag = fm.findFragmentByTag("TAG_NAVI_BOARD");
    if (frag == null) {
      frag = TabBoardFragment.newInstance();
      fm.beginTransaction()
          .add(R.id.container, frag, "TAG_NAVI_BOARD")
          .commit();
    }
    switchFragment(fm, frag);
  }

  /**
   * Hides the loading indicator of the page being replaced, then lets the stack fragment swap
   * pages. backStack decides whether back can return to the old page.
   */
  private void pushListFragment(PresenterFragment frag, String tag, boolean backStack) {
    LoadingView currentPresenter = getCurrentListPresenter();
    if (currentPresenter != null) {
      currentPresenter.hideLoading();
    }
    getContainerFragment().replaceFragment(frag, tag, backStack);
  }

  /**
   * Same flow as the board tab, with index 3 and tag TAG_NAVI_FAV.
   */
  private void showFavoriteTab() {
    if (currentTab == 3) {
      onToolbarClick();
      return;
    }
    currentTab = 3;

    saveCurrentTab();
    final FragmentManager fm = getSupportFragmentManager();
    Fragment frag = fm.findFragmentByTag("TAG_NAVI_FAV");
    if (frag == null) {
      frag = TabFavoriteFragment.newInstance();
      fm.beginTransaction()
          .add(R.id.container, frag, "TAG_NAVI_FAV")
          .commit();
    }
    switchFragment(fm, frag);
  }

  /**
   * Same flow as the board tab, with index 4 and tag TAG_NAVI_HISTORY.
   */
  private void showHistoryTab() {
    if (currentTab == 4) {
      onToolbarClick();
      return;
    }
    currentTab = 4;

    saveCurrentTab();
    final FragmentManager fm = getSupportFragmentManager();
    Fragment frag = fm.findFragmentByTag("TAG_NAVI_HISTORY");
    if (frag == null) {
      frag = TabHistoryFragment.newInstance();
      fm.beginTransaction()
          .add(R.id.container, frag, "TAG_NAVI_HISTORY")
          .commit();
    }
    switchFragment(fm, frag);
  }

  /**
   * Same flow with index 1, but a presenter is also built on every switch here, not only when the
   * fragment is first created.
   */
  private void showNewsTab() {
    if (currentTab == 1) {
      onToolbarClick();
      return;
    }
    currentTab = 1;

    saveCurrentTab();
    final FragmentManager fm = getSupportFragmentManager();
    NewsListFragment frag = (NewsListFragment) fm.findFragmentByTag("TAG_NAVI_NEWS");
    if (frag == null) {
      frag = NewsListFragment.newInstance();
      fm.beginTransaction()
          .add(R.id.container, frag, "TAG_NAVI_NEWS")
          .commit();
    }
    // The presenter is not kept in a field; the fragment is its first argument, and the data
    // source, image loader and thread loader come from ServiceModule.
    new NewsListPresenter(
        frag, ServiceModule.provideRepository(ServiceModule.provideSubjectDataSource(this)),
        ServiceModule.provideImageLoader(this),
        ServiceModule.provideThreadLoader(ServiceModule.provideRemoteService(this)));
    switchFragment(fm, frag);
  }

  /**
   * Items are at positions 0 yes, 1 later and 2 no. The dialog cannot be cancelled, so closing it
   * always records a choice that promptReviewIfNeeded reads back.
   */
  private void showReviewDialog() {
    final MainActivity self = this;
    MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(
            null, getString(R.string.msg_dialog_review), false);
    params.addItem(0, getString(R.string.yes));
    params.addItem(1, getString(R.string.later));
    params.addItem(2, getString(R.string.no));

    final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
    dialog.setCancelable(false);

    dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener() {
      @Override public void onSubMenuItemSelected(int position, Object itemTag) {
        dialog.dismiss();

        // Stores the date, the installed version code and the chosen position. Only position 0
        // opens the store page.
        AppPreferences.getInstance().setLastReviewSelect(new Date(), AppUtil.getVersionCode((Context) self), position);
        if (position == 0) {
          startActivity(new Intent(Intent.ACTION_VIEW,
                  AppUtil.parseHttpUri(MainActivity.this.getString(R.string.url_play_store))));
        }
      }
    });

    showDialog(dialog, "");
  }

  /**
   * Same flow with index 2. A NewsPresenter is built on every switch, wiring the search fragment
   * to a board repository, remote board source, image and thread loaders, and a thread presenter
   * helper.
   */
  private void showSearchTab() {
    if (currentTab == 2) {
      onToolbarClick();
      return;
    }
    currentTab = 2;

    saveCurrentTab();
    final FragmentManager fm = getSupportFragmentManager();
    SearchTopFragment frag = (SearchTopFragment) fm.findFragmentByTag("TAG_NAVI_SEARCH");
    if (frag == null) {
      frag = SearchTopFragment.newInstance();
      fm.beginTransaction()
          .add(R.id.container, frag, "TAG_NAVI_SEARCH")
          .commit();
    }
    new NewsPresenter(
        frag,
        ServiceModule.provideBoardRepository(
            ServiceModule.provideBoardDataSource(this),
            ServiceModule.provideLocalBoardSource(this)),
        ServiceModule.provideBoardRemote(ServiceModule.provideLocalBoardSource(this)),
        ServiceModule.provideImageLoader(this),
        ServiceModule.provideThreadLoader(ServiceModule.provideRemoteService(this)),
        ServiceModule.provideThreadPresenterHelper(ServiceModule.provideThreadDataSource(this))
    );
    switchFragment(fm, frag);
  }

  private void openSearchInput() {
    Intent intent = new Intent(context, SearchInputActivity.class);
    startActivity(intent);
  }

  /**
   * The subject is parcelled into a nested bundle under BUNDLE_KEY, with the flag that tells the
   * thread screen whether to update after loading.
   */
  private void openThread(final SubjectEntity subject, boolean updateOnLoaded) {
    Intent intent = new Intent(context, ThreadActivity.class);
    Bundle bundle = new Bundle();
    bundle.putParcelable(ThreadActivity.THREAD_TITLE_KEY, subject);
    bundle.putBoolean(ThreadActivity.UPDATE_ON_LOADED_KEY, updateOnLoaded);
    intent.putExtra(ThreadActivity.BUNDLE_KEY, bundle);
    startActivity(intent);
  }

  /**
   * Null info shows nothing. The message gets the version name in parentheses: message M with
   * version name 3.1 reads "M (3.1)". Yes opens the info URL, and no only dismisses.
   */
  private void showUpdateDialog(final VersionInfo info) {
    if (info == null) {
      return;
    }
    MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(
            info.getTitle("ja"),
            info.getMessage("ja") + " (" + info.getVersionName() + ")", false);
    params.addItem(0, getString(R.string.yes));
    params.addItem(1, getString(R.string.no));

    final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
    dialog.setCancelable(false);

    dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener() {
      @Override public void onSubMenuItemSelected(int position, Object itemTag) {
        dialog.dismiss();
        if (position == 0) {
          startActivity(new Intent(Intent.ACTION_VIEW, AppUtil.parseHttpUri(info.getUrl())));
        }
      }
    });

    showDialog(dialog, "");
  }

  /**
   * Three cases. With no saved date (-1) or a higher version code, it records now, the current
   * version and selection -1, and shows no dialog. If the started count is above zero, it
   * refreshes only the date, which restarts the wait. Otherwise, on the same version with elapsed
   * ms at least hours×3,600,000 (72 hours gives 259,200,000), the dialog appears when the last
   * choice was none (-1) or later (1).
   */
  private void promptReviewIfNeeded() {
    int currentVersionCode = AppUtil.getVersionCode(this);
    int prevVersionCode = AppPreferences.getInstance().getLastReviewSelectVersion();
    int prevSelect = AppPreferences.getInstance().getLastReviewSelectCode();
    long prevDateLong = AppPreferences.getInstance().getLastReviewSelectDate();
    long during = new Date().getTime() - prevDateLong;

    Logger.debugf("promptReviewDialog activity:[%d] prev:[%d] current:[%d] code:[%d] diff:[%d]",
            AppPreferences.getInstance().getActivityStartedCount(), prevVersionCode, currentVersionCode, prevSelect, during);

    if (prevDateLong == -1 || currentVersionCode > prevVersionCode) {
      // first exec or version-up
      Logger.verbose("version up or first launch. ignore.");
      AppPreferences.getInstance().setLastReviewSelect(new Date(), currentVersionCode, -1);
    } else if (AppPreferences.getInstance().getActivityStartedCount() > 0) {
      AppPreferences.getInstance().setLastReviewSelect(new Date(), prevVersionCode, prevSelect);
    } else if (currentVersionCode == prevVersionCode && during >= ResourceValues.getReviewIntervalHours() * 1000 * 60 * 60) {
      // review-able time
      if (prevSelect == -1 || prevSelect == 1) {
        showReviewDialog();
      }
    }
  }

  /**
   * アップデートメッセージが表示されるかを確認
   */
  private void checkLatestVersion() {
    // Runs after a successful Remote Config fetch. Parse or package-lookup exceptions are logged
    // and swallowed, so no dialog appears in those cases.
    final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    if (!remoteConfig.getBoolean(getString(R.string.remote_config_update_alert_available))) {
      Logger.debug("Update is nothing. abort.");
      return;
    }
    try {
      String configText = remoteConfig.getString(getString(R.string.remote_config_update_alert));
      Logger.debug("*** latest version:" + configText);
      // The config value is JSON mapped onto VersionInfo by Gson. A null result aborts the check.
      final VersionInfo latest = new Gson().fromJson(configText, VersionInfo.class);
      if (latest == null) {
        Logger.info("Invalid latest version. abort");
        return;
      }
      // アップデートメッセージ表示
      int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      if (latest.getVersionCode() > versionCode) {
        showUpdateDialog(latest);

        // The force flag is read only when a newer version exists, and latestVersion is kept only
        // when it is set.
        forceUpdateAvailable = remoteConfig.getBoolean(getString(R.string.remote_config_update_alert_available_force));
        if (forceUpdateAvailable) {
          latestVersion = latest;
        }
      }
    } catch (Exception ex) {
      Logger.warn("Exception occured in checking latest version. " + ex.getMessage());
    }
  }

  private void saveCurrentTab() {
    AppPreferences.getInstance().setCurrentNavi(currentTab);
  }

  /**
   * Detaching keeps the old fragment in the manager with its view torn down. Both steps go in one
   * transaction, so the container never shows two tabs.
   */
  private void switchFragment(FragmentManager fm, Fragment to) {
    final Fragment current = fm.findFragmentById(R.id.container);
    final FragmentTransaction transaction = fm.beginTransaction();
    if (current != null) {
      transaction.detach(current);
    }
    transaction.attach(to).commit();
  }

  /**
   * Gathers keys of favourite, opened, written and recently fetched threads, duplicates included.
   * They go to AgedThumbCleaner with the dat directory and expiry days on the storage executor. On
   * success, the returned list is passed to removeStates so stored thread state for those entries
   * is dropped.
   */
  private void clearDatCache(final int expireDays) {
    final List<String> recentKeys = new ArrayList<>();
    recentKeys.addAll(ServiceLocator.getInstance().getFavoriteThreadStorage().getFavoriteKeys());
    recentKeys.addAll(ServiceLocator.getInstance().getHistoryStorage().getOpenedThreadKeys());
    recentKeys.addAll(ServiceLocator.getInstance().getHistoryStorage().getWrittenThreadKeys());
    recentKeys.addAll(ServiceLocator.getInstance().getRecentFetchKeyStorage().getKeys());

    StorageExecutor.getInstance().submit(new WrappedFutureTask<>(
        new AgedThumbCleaner(AppUtil.getDatDir(this), expireDays, recentKeys),
        new WrappedFutureTask.TaskListener<List<String>>() {
          @Override public void onSuccess(List<String> result) {
            Logger.debug("Dat cache is removed.");
            ServiceLocator.getInstance().getThreadStateStore().removeStates(result);
          }
          @Override public void onFailure(int code, String message) {
            Logger.warn("Dat cache remove fail. code=" + code + " msg=" + message);
          }
        }));
  }

  /**
   * Cleans the drawing directory with no expiry argument. Results are only logged.
   */
  private void clearDrawingCache() {
    StorageExecutor.getInstance().submit(new WrappedFutureTask<>(
        new StaleCacheCleaner(
            AppUtil.getDrawingDir(this)),
        new WrappedFutureTask.TaskListener<Void>() {
          @Override public void onSuccess(Void result) {
            Logger.debug("Drawing cache is removed.");
          }
          @Override public void onFailure(int code, String message) {
            Logger.warn("Drawing cache remove fail. code=" + code + " msg=" + message);
          }
        }));
  }

  /**
   * Cleans the thumbnail directory using the configured expiry days. Results are only logged.
   */
  private void clearImageCache(final int expireDays) {
    StorageExecutor.getInstance().submit(new WrappedFutureTask<>(
        new ExpiredThumbCleaner(AppUtil.getThumbsDir(this), expireDays),
        new WrappedFutureTask.TaskListener<Void>() {
          @Override public void onSuccess(Void result) {
            Logger.debug("Image cache is removed.");
          }
          @Override public void onFailure(int code, String message) {
            Logger.warn("Image cache remove fail. code=" + code + " msg=" + message);
          }
        }));
  }

  /**
   * Deletes the log directory under the app's external files directory, including its contents.
   * Both listener callbacks are empty, so the outcome is not reported.
   */
  private void clearLogFiles() {
    StorageExecutor.getInstance().submit(new WrappedFutureTask<>(
        new Callable<Void>() {
          @Override public Void call() throws Exception {
            File logDir = new File(MainActivity.this.getExternalFilesDir(null), "log");
            FileUtils.forceDelete(logDir);
            return null;
          }
        },
        new WrappedFutureTask.TaskListener<Void>() {
          @Override public void onSuccess(Void result) {
          }
          @Override public void onFailure(int code, String message) {
          }
        }));
  }

  // event handler /////////////////////////////////////////////

  @Override
  protected void onToolbarClick() {
    OptionsMenuFragment f = getCurrentTopScrollable();
    if (f == null) return;
    f.refreshOptionsMenu();
  }

  /**
   * Opens the all-thread search results screen, with the keyword nested in a bundle under fixed
   * string keys.
   */
  @Override public void onQuerySubmitted(String query) {
    Intent intent = new Intent(this, AllThreadSearchResultActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("BUNDLE_PARAM_KEYWORD", query);
    intent.putExtra("INTENT_PARAM_BUNDLE", bundle);
    startActivity(intent);
  }

  /**
   * Pushes a subject list for the board onto the stack with back-stack enabled, tagged by the
   * class's simple name.
   */
  @Override public void showBoard(BoardEntity board) {
    pushListFragment(
        SubjectListFragment.newInstance(board), SubjectListFragment.class.getSimpleName(), true);
  }

  @Override public void showSubjectState(SubjectEntity subject, boolean updateOnLoaded) {
    openThread(subject, updateOnLoaded);
  }

  /**
   * Opens the post screen to create a new thread on the board. If a commenter is saved for the
   * board's screen name, it is preset.
   */
  @Override public void showBoardDetails(BoardEntity board) {
    Intent intent = new Intent(context, PostActivity.class);

    PostParam.PostParamBuilder builder = new PostParam.PostParamBuilder(PostParam.PostTarget.THREAD);
    ResCommenterEntity commenter = ServiceLocator.getInstance().getResCommenterStorage().getCommenter(board.getScreenName());
    if (commenter != null) {
      builder.setCommenter(commenter);
    }
    builder.setBoard(board);

    Bundle bundle = new Bundle();
    bundle.putParcelable(PostActivity.bundleParamPostParamKey, builder.build());
    intent.putExtra(PostActivity.intentParamBundleKey, bundle);

    startActivity(intent);
  }

  /**
   * The clipboard is read before the dialog opens. Submitted text is parsed into a subject and
   * opened without an update, and unparsable text shows an error message.
   */
  public void openOpenUrlDialog() {
    final String text = AppUtil.getClipboardText(this);

    TextEditDialogFragment fragment = new TextEditDialogFragment();
    fragment.setListener(new TextEditDialogFragment.TextEditListener() {
      @Override public void onSubmit(String inputText) {
        SubjectEntity subject = new ThreadParser().parseSubject(inputText);
        if (subject != null) {
          openThread(subject, false);
        } else {
          showMessage("URLが不正です");
        }
      }
      @Override public void onCancel() {}
    });
    fragment.setTitle(getString(R.string.label_open_url));
    fragment.show(getSupportFragmentManager(), null);

    // Prefills the input only when the clipboard holds non-empty text that ThreadParser recognises
    // as subject text.
    if (StringUtils.isNotEmpty(text) && new ThreadParser().isSubjectText(text)) {
      fragment.setInitialText(text);
    }
  }

  /**
   * super.onBackPressed is never called. The activity quits only when the container holds no stack
   * fragment or its back handler's canGoBack returns true; in that case a quit dialog is shown if
   * the preference asks for one.
   */
  @Override public void onBackPressed() {
    Logger.logStart();
    FragmentStackFragment container = getContainerFragment();
    if (container == null || container.getBackHandler().canGoBack()) {
      if (AppPreferences.getInstance().isCheckQuit()) {
        showQuitDialog();
      } else {
        finish();
      }
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Binding must come before navi and rootView are used below.
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    setHomeUp(false);

    // A null tint list shows the menu icons in their own colours instead of a uniform tint.
    navi.setItemIconTintList(null);
    //noinspection ConstantConditions
    navi.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
      @Override public boolean onNavigationItemSelected(@NonNull MenuItem monku) {
        switch (monku.getItemId()) {
          case R.id.bottom_navi_board:
            showBoardTab();
            return true;
          case R.id.bottom_navi_favorite:
            showFavoriteTab();
            return true;
          case R.id.bottom_navi_history:
            showHistoryTab();
            return true;
          case R.id.bottom_navi_news:
            showNewsTab();
            return true;
          case R.id.bottom_navi_search:
            showSearchTab();
            return true;
          default:
            return false;
        }
      }
    });

    // Restores the last saved tab. Unknown values, including MIN_VALUE, fall back to the board
    // tab.
    switch (AppPreferences.getInstance().getCurrentNavi()) {
      case 0:
        navi.setSelectedItemId(R.id.bottom_navi_board);
        break;
      case 3:
        navi.setSelectedItemId(R.id.bottom_navi_favorite);
        break;
      case 4:
        navi.setSelectedItemId(R.id.bottom_navi_history);
        break;
      case 1:
        navi.setSelectedItemId(R.id.bottom_navi_news);
        break;
      case 2:
        navi.setSelectedItemId(R.id.bottom_navi_search);
        break;
      default:
        navi.setSelectedItemId(R.id.bottom_navi_board);
        break;
    }

    ServiceLocator.getInstance().getAuthManager().fetchAuth();
    ServiceLocator.getInstance().getAuthManager().renewLogin();

    // auto-clear
    if (AppPreferences.getInstance().isAutoRemoveCache()) {
      int expireDays = AppPreferences.getInstance().getCacheExpireDays();
      clearImageCache(expireDays);
      clearDatCache(expireDays);
      clearDrawingCache();
    }

    // Log files are deleted on every launch unless hidden developer mode is on.
    if (!AppPreferences.getInstance().isHiddenDeveloperMode()) {
      clearLogFiles();
    }

    // テーマ設定
    useLightTheme = AppPreferences.getInstance().isThemeLight();

    // Greenrobot EventBus delivers events to the public onEvent methods by parameter type until
    // the unregister in onDestroy.
    EventBus.getDefault().register(this);

    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    // A zero minimum interval lets every launch fetch fresh values instead of reusing cached ones.
    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(0L)
        .build();
    remoteConfig.setConfigSettingsAsync(configSettings);
    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_ad);
    // The listener runs on the main thread, so checkLatestVersion can show its dialog directly.
    remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
      @Override public void onComplete(@NonNull Task<Boolean> onComplete) {
        if (onComplete.isSuccessful()) {
          Logger.info("RemoteConfig fetch success.");
          checkLatestVersion();
        } else {
          Logger.warn("RemoteConfig fetch failed.");
        }
      }
    });

    promptReviewIfNeeded();

    // One-time notice; the flag is set right after the dialog is requested, so it never shows
    // again.
    if (!AppPreferences.getInstance().isOpenSmkDialog()) {
      showMessageDialog(R.string.msg_5ch_to_smk);
      AppPreferences.getInstance().setOpenSmkDialogShown();
    }

    // Must stay after promptReviewIfNeeded, which reads the count before it is reset.
    AppPreferences.getInstance().resetActivityStartedCount();

    // Hides the bottom navigation while the soft keyboard is shown and restores it when the
    // keyboard hides.
    rootView.setListener(new MeasureLinearLayout.KeyboardListener() {
      @Override public void onKeyboardHidden() {
        navi.setVisibility(View.VISIBLE);
      }
      @Override public void onKeyboardShown() {
        navi.setVisibility(View.GONE);
      }
    });
  }

  // Event handler

  public void onEvent(AuthFetchedEvent event) {
    // only whether a session exists is logged, not its value
    Object session = ServiceLocator.getInstance().getAuthManager().getSessionId();
    Logger.debug("onEvent: AuthValid session=" + (session != null ? "present" : "none"));
  }

  /**
   * With a forced update pending, every resume shows the update dialog again, because "no" only
   * dismisses it.
   */
  @Override protected void onResume() {
    super.onResume();
    if (forceUpdateAvailable) {
      Logger.debug("Force update notify.");
      showUpdateDialog(latestVersion);
    }
  }

  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Opens the list editor, with the action passed as a Serializable under "param_type" inside the
   * bundle.
   */
  @Override public void showMenuAction(MenuActionView.MenuAction action) {
    Intent intent = new Intent(context, EditListActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("param_type", action);
    intent.putExtra("intent_param", bundle);
    startActivity(intent);
  }

  /**
   * Closing the search bar opens the separate search input screen.
   */
  @Override public void onSearchClosed() {
    openSearchInput();
  }

  public void onEvent(AuthFailedEvent pushEvent) {
    Logger.debugf(TAG, "onEvent: AuthInvalid");
  }


  /**
   * getValue is compared as a retry count: values 0 to 2 fetch auth again, and 3 or more only log
   * a warning and stop.
   */
  public void onEvent(AuthConnectionErrorEvent response) {
    Logger.info("onEvent: AuthConnectionError");
    if (response.getValue() >= 3) {
      Logger.warn("onEvent: AuthConnectionError retry 3 times over....");
    } else {
      ServiceLocator.getInstance().getAuthManager().fetchAuth();
    }
  }

}
