/*
 * Shows the favorite thread list and routes the user's actions to a presenter that onCreate builds
 * from FavoriteThreadComponent. onCreateView inflates and binds the layout. onActivityCreated then
 * wires the reload button and the swipe gesture and calls loadBoards, passing the host activity
 * and this fragment. The presenter reports back through setAdapter, setLoading and showItem.
 * Search text, list taps, some options menu items and the pause, resume and destroy callbacks also
 * go to that presenter, so it must exist before any view callback fires.
 */
package net.rensania.android.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import component.FavoriteThreadComponent;

import module.FavoriteThreadModule;

import app.contract.BoardListView;

import app.view.BoardSubjectView;
import app.view.SubjectListView;

import net.rensania.android.R;
import net.rensania.android.controller.AbornEditActivity;
import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.controller.fragment.dialog.AbornTextEditDialogFragment;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.view.DialogMenuView;

import util.SwipeRefreshColors;

/**
 * お気に入りスレ一覧用フラグメント
 *
 */
public class FavoriteThreadListFragment extends PresenterFragment<BoardListView> implements SubjectListView {
  /**
   * 再読込更新処理用レイアウト
   */
  @BindView(R.id.swipe_refresh_container) protected SwipeRefreshLayout swipeRefreshContainer;

  /**
   * 再読込ボタン
   */
  @BindView(R.id.button_reload)
  protected ImageButton buttonReload;

  /**
   * クエリリスナー作成
   *
   * @return クエリリスナー
   */
  private SearchView.OnQueryTextListener createQueryListener() {
    // Both callbacks pass the raw text to presenter.showMessage and skip the call when presenter
    // is null.
    return new SearchView.OnQueryTextListener() {

      /**
       * 検索時のコールバック
       *
       * @param query 検索文字列
       * @return 処理結果
       */
      @Override
      public boolean onQueryTextSubmit(String query) {
        if (null != presenter) {
          presenter.showMessage(query);
        }
        // Returning false lets the SearchView run its default submit action after the presenter
        // has seen the query.
        return false;
      }

      /**
       * テキスト変更時のコールバック
       * @param newText 変更テキスト
       * @return 処理結果
       */
      @Override
      public boolean onQueryTextChange(String newText) {
        if (null != presenter) {
          presenter.showMessage(newText);
          // True marks the change as handled; with no presenter, false is returned and the
          // SearchView keeps its default behavior.
          return true;
        }
        return false;
      }
    };
  }

  /**
   * インスタンス取得
   * @return FavoriteThreadListFragment
   */
  public static FavoriteThreadListFragment newInstance() {
    // Takes no arguments; everything the fragment needs is created later in onCreate and
    // onActivityCreated.
    return new FavoriteThreadListFragment();
  }

  /**
   * スレタイあぼーんダイアログ表示
   * @param item スレデータ
   */
  private void showAbornThreadDialog(final SubjectEntity item) {
    // The dialog is preset with the thread title as the text, the thread's board code as the
    // current board, the all-board option on and highlighting allowed; on submit, its result
    // fields go unchanged to presenter.showForm, and cancel does nothing.
    final AbornTextEditDialogFragment dialog = new AbornTextEditDialogFragment();
    dialog.setListener(new AbornTextEditDialogFragment.OnSubmitListener() {
      @Override
      public void onSubmit(AbornTextEditDialogFragment.SubmitResult result) {
        presenter.showForm(result.text, result.regexp, result.boardId, result.chain, result.highlight);
      }

      @Override
      public void onCancel() {

      }
    });
    dialog.setTitle(getString(R.string.title_dialog_register_aborn_thread));
    dialog.setAllBoard(true);
    dialog.setCurrentBoardId(item.getBoardCode());
    dialog.setFilter(AbornTextEditDialogFragment.FilterOptions.create().setHighlightAvailable(true));
    dialog.setText(item.getTitle());
    dialog.show(getActivity().getSupportFragmentManager(), null);
  }

  @Override
  public void setLoading(final boolean refreshing) {
    // The reload button is disabled while refreshing, so setLoading(true) disables it and
    // setLoading(false) enables it again; the toggle is posted through the inherited handler, so
    // it runs when that handler's queue reaches it, not inside this call.
    setRefreshingWithEmptyText(swipeRefreshContainer, refreshing);
    handler.post(new Runnable() {
      @Override
      public void run() {
        buttonReload.setEnabled(!refreshing);
      }
    });
  }

  @Override
  public void showItem(final SubjectEntity item) {
    // Ids decide the action in the selection switch below; the order of addition does not. Ids 1,
    // 6 and 7 are always added. A thread with thread aborn in effect gets 4 and 5, one with word
    // aborn in effect gets only 5, and otherwise 3 and 2 are added unless the temporary-removal
    // flag is set. Id 8 is added only when AppUtil finds a dat file for the thread. Example: a
    // thread with no aborn, no temporary removal and no cached file gets ids 1, 3, 2, 6, 7.
    final MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(
        getStringSafe(R.string.title_dialog_favorite_thread));
    params.addItem(1, getStringSafe(R.string.label_remove_favorite));
    if (item.isThreadAbornEffective()) {
      params.addItem(4, getString(R.string.label_remove_aborn_thread));
      params.addItem(5, getString(R.string.label_remove_temp_aborn_thread));
    } else if (item.isThreadWordAbornEffective()) {
      params.addItem(5, getString(R.string.label_remove_temp_aborn_thread));
    } else if (!item.isAbornTempRemove()) {
      params.addItem(3, getString(R.string.label_thread_register_aborn));
      params.addItem(2, getString(R.string.label_add_aborn_thread));
    }
    params.addItem(6, getString(R.string.label_copy_url));
    params.addItem(7, getString(R.string.label_copy_title_and_url));
    if (AppUtil.hasSubjectDatFile(getActivity(), item)) {
      params.addItem(8, getString(R.string.label_remove_cache));
    }
    final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
    dialog.setEntity(item);
    dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<SubjectEntity>() {
      @Override
      public void onSubMenuItemSelected(int itemId, SubjectEntity data) {
        // The menu is dismissed first for every id, including id 3, which opens a further dialog.
        dialog.dismiss();
        // Ids 1, 2, 4, 5 and 8 hand the captured item to a presenter method. Id 3 opens the aborn
        // dialog with the entity delivered by the listener. Ids 6 and 7 copy the thread URL to the
        // clipboard, alone or after the title on its own line. Unknown ids are ignored.
        switch (itemId) {
          case 2:
            presenter.onSubjectDelete(item);
            break;
          case 3:
            showAbornThreadDialog(data);
            break;
          case 4:
            presenter.onSubjectEdit(item);
            break;
          case 5:
            presenter.onSubjectOpened(item);
            break;
          case 1:
            presenter.onFavoriteRemoved(item);
            break;
          case 8:
            presenter.onSubjectSelected(item);
            break;
          case 6:
            AppUtil.copyToClipboard(item.getThreadUrl(), getActivity());
            break;
          case 7:
            AppUtil.copyToClipboard(String.format("%s\n%s", item.getTitle(), item.getThreadUrl()), getActivity());
            break;
          default:
            break;
        }
      }
    });
    dialog.show(getActivity().getSupportFragmentManager(), "");
  }

  /**
   * フラグメントの生成が完了してActivityに引き渡される
   *
   * @param savedInstanceState データ
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
    // fragment.
    setHasOptionsMenu(true);
    // The reload button and the swipe gesture both call presenter.showBoards, the same call as the
    // refresh menu item.
    buttonReload.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.showBoards();
      }
    });
    swipeRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        presenter.showBoards();
      }
    });
    // After the colors are applied, loadBoards receives the host activity cast to
    // BoardSubjectView; a host that does not implement that interface fails with
    // ClassCastException.
    SwipeRefreshColors.applyColorScheme(getContext(), swipeRefreshContainer);
    // 板一覧取得
    presenter.loadBoards((BoardSubjectView) getActivity(), this);
  }

  /**
   * フラグメントがActivityに追加された
   *
   * @param activity Activityオブジェクト
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  /**
   * フラグメント生成開始
   *
   * @param savedInstanceState データ
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The presenter is built here, before onCreateView and onActivityCreated, which is why the
    // view callbacks call it without a null check; the module receives the attached host activity.
    super.onCreate(savedInstanceState);
    // Component作成
    this.presenter = FavoriteThreadComponent.builder()
        .favoriteThreadModule(new FavoriteThreadModule(getActivity()))
        .build()
        .presenter();
  }

  /**
   * メニュー作成
   *
   * @param menu メニューオブジェクト
   * @param inflater インフレータ
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The cast requires an AppCompatActivity host.
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.setTitle(R.string.title_favorite_thread);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    // Clearing first drops items left by another fragment's menu, so only the fav_thread items
    // remain.
    menu.clear();
    inflater.inflate(R.menu.fav_thread, menu);

    SearchView searchView = (SearchView) menu.findItem(R.id.action_bar_menu_search).getActionView();
    // Without a submit button, the presenter sees the text mainly through onQueryTextChange on
    // each edit.
    searchView.setSubmitButtonEnabled(false);
    searchView.setOnQueryTextListener(createQueryListener());
    searchView.setQueryHint(getString(R.string.search_hint));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_favorite_thread_list, container, false);
    // Binding runs before the inherited emptyView and listView are used on the next lines.
    ButterKnife.bind(this, v);

    emptyView.setText(getString(R.string.label_no_registration_thread));
    // The list shows this view with the no-registration text whenever the adapter has no rows.
    listView.setEmptyView(emptyView);
    return v;
  }

  /**
   * 破棄
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is destroyed only when it was created.
    if (null != presenter) {
      presenter.destroy();
    }
  }

  /**
   * Viewの破棄
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * 項目クリック時
   * @param index インデックス
   */
  @OnItemClick(R.id.contents_list)
  public void onItemClicked(int index) {
    // A tap passes the row position to presenter.setPage.
    presenter.setPage(index);
  }

  /**
   * 項目長押し時
   * @param index インデックス
   * @return 処理完了フラグ
   */
  @OnItemLongClick(R.id.contents_list)
  public boolean onItemLongClicked(int index) {
    // The presenter's answer tells the list whether the long press was consumed; true keeps a
    // normal click from also firing.
    return presenter.isSelected(index);
  }

  /**
   * メニューアイテム選択
   *
   * @param item アイテム
   * @return 処理結果
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Each handled id returns true; any other id returns false so other handlers can take it. The
    // open-URL item requires a MainActivity host.
    switch (item.getItemId()) {
      case android.R.id.home:
        // 戻る
        getActivity().onBackPressed();
        return true;
      case R.id.action_bar_menu_aborn:
        // あぼーん
        startActivity(new Intent(getContext(), AbornEditActivity.class));
        return true;
      case R.id.action_bar_menu_open_url:
        // URLオープン
        ((MainActivity) getActivity()).openOpenUrlDialog();
        return true;
      case R.id.action_bar_menu_refresh:
        // リロード
        presenter.showBoards();
        return true;
      case R.id.action_bar_menu_sort:
        // ソート
        presenter.onRefresh();
        return true;
      case R.id.action_preference: {
        // 設定
        startActivity(new Intent(getContext(), PrefsActivity.class));
        return true;
      }
    }
    return false;
  }

  /**
   * フラグメント停止
   */
  @Override
  public void onPause() {
    super.onPause();
    // Pause and resume are forwarded to the presenter in step with the fragment lifecycle.
    presenter.pause();
  }

  /**
   * フラグメント開始
   */
  @Override
  public void onResume() {
    super.onResume();
    presenter.resume();
  }

  @Override
  public void setAdapter(BaseAdapter adapter) {
    // The given adapter replaces any adapter already on the list.
    listView.setAdapter(adapter);
  }

  @Override
  protected int getEmptyTextRes() {
    // Supplies the string resource that the superclass requests through getEmptyTextRes.
    return R.string.label_no_thread;
  }
}
