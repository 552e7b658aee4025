/*
 * Shows the history of opened boards with a presenter that onCreate builds from
 * HistoryBoardComponent. onActivityCreated hands the host activity and this fragment to the
 * presenter through attachViews; the presenter then supplies the adapter and asks for item menus
 * through showItem. Search text, taps, long presses, the sort item, resume and destroy go to the
 * presenter. The other menu items start activities or call the host activity directly.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import component.HistoryBoardComponent;

import module.HistoryBoardModule;

import app.contract.BoardActions;

import app.view.BoardListView;
import app.view.BoardSubjectView;

import net.rensania.android.R;
import net.rensania.android.controller.AbornEditActivity;
import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.view.DialogMenuView;

public class HistoryOpenedBoardListFragment extends PresenterFragment<BoardActions> implements BoardListView {

  /**
   * クエリリスナー作成
   *
   * @return クエリリスナー
   */
  private SearchView.OnQueryTextListener createQueryListener() {
    // Both callbacks pass the text to presenter.showMessage. Submit always returns false so the
    // SearchView runs its default action, while change returns true only when a presenter exists.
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
        return false;
      }

      /**
       * 入力テキスト変更時のコールバック
       *
       * @param newText 検索文字列
       * @return 処理結果
       */
      @Override
      public boolean onQueryTextChange(String newText) {
        if (null != presenter) {
          presenter.showMessage(newText);
          return true;
        }
        return false;
      }
    };
  }

  /**
   * インスタンス取得
   *
   * @return HistoryOpenedBoardListFragment
   */
  public static HistoryOpenedBoardListFragment newInstance() {
    // Takes no arguments; the presenter and views are created by the lifecycle callbacks below.
    return new HistoryOpenedBoardListFragment();
  }

  /**
   * Id 0 is always offered. Id 2 or id 1 is chosen by presenter.isFavorite for this board.
   */
  @Override
  public void showItem(final BoardEntity board) {
    // Example: a board the presenter reports as a favorite yields ids 0 and 2, so the dialog never
    // offers adding and removing the favorite together.
    final MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(
        getString(R.string.title_dialog_history_opened_board));
    params.addItem(0, getStringSafe(R.string.label_remove_history));
    if (presenter.isFavorite(board)) {
      params.addItem(2, getStringSafe(R.string.label_remove_favorite));
    } else {
      params.addItem(1, getStringSafe(R.string.label_add_favorite));
    }
    final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
    dialog.setEntity(board);
    dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<BoardEntity>() {
      @Override
      public void onSubMenuItemSelected(int itemId, BoardEntity data) {
        // The menu is dismissed first. Id 0 passes the entity delivered by the listener, while ids
        // 1 and 2 use the board captured when the menu was built; unknown ids are ignored.
        dialog.dismiss();
        switch (itemId) {
          case 0: {
            presenter.removeFromHistory(data);
            break;
          }
          case 1:
            presenter.addFavorite(board);
            break;
          case 2:
            presenter.removeFavorite(board);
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
    // Without this, the options menu callbacks below are not called for this fragment.
    setHasOptionsMenu(true);
    // The cast requires the host activity to implement BoardSubjectView, or a ClassCastException
    // is thrown.
    presenter.attachViews((BoardSubjectView) getActivity(), this);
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
    // Building the presenter here, before any view exists, lets the view callbacks call it without
    // a null check.
    super.onCreate(savedInstanceState);
    // Component作成
    this.presenter = HistoryBoardComponent.builder()
        .historyBoardModule(new HistoryBoardModule(getActivity()))
        .build()
        .presenter();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The cast requires an AppCompatActivity host.
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.setTitle(R.string.title_history_opened_board);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    // Clearing first leaves only the history_board items, whatever an earlier fragment had added.
    menu.clear();
    inflater.inflate(R.menu.history_board, menu);

    SearchView searchView = (SearchView) menu.findItem(R.id.action_bar_menu_search).getActionView();
    // As in the favorite list, there is no submit button, so the presenter sees the text mainly
    // through onQueryTextChange.
    searchView.setSubmitButtonEnabled(false);
    searchView.setOnQueryTextListener(createQueryListener());
    searchView.setQueryHint(getString(R.string.search_hint));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_history_board_list, container, false);
    ButterKnife.bind(this, v);
    // The list shows this view with the no-registration text whenever the adapter has no rows.
    emptyView.setText(getString(R.string.label_no_registration_board));
    listView.setEmptyView(emptyView);
    return v;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is destroyed only when it was created.
    if (null != presenter) {
      presenter.destroy();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @OnItemClick(R.id.contents_list)
  public void onItemClicked(int index) {
    // Taps and long presses pass the row position to the presenter; for a long press, true means
    // the press was consumed and no click follows.
    presenter.onItemClick(index);
  }

  @OnItemLongClick(R.id.contents_list)
  public boolean onItemLongClick(int index) {
    return presenter.onItemLongClick(index);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Items handled here mostly return true, and any unknown id returns false so other handlers
    // can take it. The open-URL item requires a MainActivity host.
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
      case R.id.action_bar_menu_sort: {
        // ソート
        presenter.showSortEditor();
        break;
      }
      case R.id.action_preference: {
        // 設定
        startActivity(new Intent(getContext(), PrefsActivity.class));
        return true;
      }
    }
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The presenter is resumed on each return to the foreground.
    presenter.resume();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void setAdapter(BaseAdapter adapter) {
    // Returns without effect while listView is null, such as before onCreateView has bound the
    // layout.
    if (null == listView) {
      return;
    }
    listView.setAdapter(adapter);
  }
}
