/*
 * Lists the favourite boards and forwards the user's taps, long presses, search text and menu
 * picks to a FavoriteBoardPresenter. onCreate creates the presenter. onCreateView binds the list
 * and empty view and gives them click listeners. onActivityCreated starts loading with the
 * activity and this fragment as views. The presenter then hands back an adapter through setAdapter
 * and asks for a board's menu through showItem, whose pick goes back to the presenter together
 * with the board. The resume, pause and destroy lifecycle calls are passed on in step with the
 * fragment.
 */
package net.rensania.android.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import butterknife.ButterKnife;

import app.contract.ActionView;
import app.presenter.FavoriteBoardPresenter;
import app.view.BoardItemView;
import app.view.BoardSubjectView;

import net.rensania.android.R;
import net.rensania.android.controller.AbornEditActivity;
import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.view.DialogMenuView;

/**
 * Favourite board page of the favourite tab. FavoriteBoardPresenter fills the list; a tap opens the
 * board, a long press offers removing it from the favourites.
 */
public class FavoriteBoardListFragment extends PresenterFragment<ActionView> implements BoardItemView {

  /** Menu id of "remove favourite". */
  private static final int MENU_REMOVE_FAVORITE = 0;

  /**
   * The framework recreates fragments through this empty public constructor.
   */
  public FavoriteBoardListFragment() {
  }

  /**
   * インスタンス取得
   *
   * @return FavoriteBoardListFragment
   */
  public static FavoriteBoardListFragment newInstance() {
    return new FavoriteBoardListFragment();
  }

  /**
   * クエリリスナー作成
   *
   * @return クエリリスナー
   */
  private SearchView.OnQueryTextListener createQueryListener() {
    // Both callbacks pass the text to presenter.showMessage. Submit returns false, so the
    // SearchView still runs its default submit handling. A text change reports true only when a
    // presenter exists to take it.
    return new SearchView.OnQueryTextListener() {

      @Override
      public boolean onQueryTextSubmit(String query) {
        if (null != presenter) {
          presenter.showMessage(query);
        }
        return false;
      }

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

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter must exist before onActivityCreated attaches the views to it.
    this.presenter = new FavoriteBoardPresenter(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_favorite_board_list, container, false);
    // No binding class of its own: the superclass binding sets listView and emptyView.
    ButterKnife.bind(this, v);
    // Attaching the empty view makes the list show it whenever the adapter has no rows.
    emptyView.setText(getString(R.string.label_no_registration_board));
    listView.setEmptyView(emptyView);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is passed on; the presenter owns the rows behind it.
        presenter.selectPage(position);
      }
    });
    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long press counts as consumed only for rows the presenter reports enabled; for every
        // other row false leaves it unconsumed.
        return presenter.isEnabled(position);
      }
    });
    return v;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
    // The host activity must implement BoardSubjectView; it opens the selected board.
    presenter.loadSubjects((BoardSubjectView) getActivity(), this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.setTitle(R.string.title_favorite_board);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    // Items placed by the activity or other fragments are cleared first, so only the history_board
    // menu shows.
    menu.clear();
    inflater.inflate(R.menu.history_board, menu);

    SearchView searchView = (SearchView) menu.findItem(R.id.action_bar_menu_search).getActionView();
    // Text reaches the presenter on every change through onQueryTextChange, so no submit button is
    // shown.
    searchView.setSubmitButtonEnabled(false);
    searchView.setOnQueryTextListener(createQueryListener());
    searchView.setQueryHint(getString(R.string.search_hint));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returns true for the items handled here and false otherwise, so unknown items still reach
    // other handlers.
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().onBackPressed();
        return true;
      case R.id.action_bar_menu_aborn:
        startActivity(new Intent(getContext(), AbornEditActivity.class));
        return true;
      // This item works only when the host is MainActivity; any other host throws
      // ClassCastException.
      case R.id.action_bar_menu_open_url:
        ((MainActivity) getActivity()).openOpenUrlDialog();
        return true;
      case R.id.action_bar_menu_sort:
        // Opens the favourite board editor (order and removal).
        presenter.hideAll();
        return true;
      case R.id.action_preference:
        startActivity(new Intent(getContext(), PrefsActivity.class));
        return true;
    }
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.resume();
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.pause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (null != presenter) {
      presenter.destroy();
    }
  }

  @Override
  public void setAdapter(BaseAdapter adapter) {
    // The presenter may deliver an adapter before onCreateView or after the view is gone; the
    // adapter is then dropped, not kept for later.
    if (null == listView) {
      return;
    }
    listView.setAdapter(adapter);
  }

  @Override
  public void showItem(final BoardEntity board) {
    // Builds a one-row menu. The board attached below comes back as data in the select callback.
    final MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(getString(R.string.title_favorite_board));
    params.addItem(MENU_REMOVE_FAVORITE, getStringSafe(R.string.label_remove_favorite));
    final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
    dialog.setEntity(board);
    dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<BoardEntity>() {
      @Override
      public void onSubMenuItemSelected(int itemId, BoardEntity data) {
        // The dialog is dismissed before acting, so it closes on every pick, including ids other
        // than the removal row.
        dialog.dismiss();
        if (itemId == MENU_REMOVE_FAVORITE) {
          presenter.bindBoard(data);
        }
      }
    });
    // Shown through the activity's fragment manager with an empty tag, so the dialog cannot be
    // told apart by tag later.
    dialog.show(getActivity().getSupportFragmentManager(), "");
  }
}
