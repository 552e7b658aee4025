/*
 * Lists boards in a searchable, swipe-to-refresh list. onCreate builds the presenter, onCreateView
 * inflates and binds the views, and onActivityCreated hooks up the refresh gesture and binds the
 * presenter to the host activity and this fragment. The presenter then pushes adapters through
 * showBoards or setAdapter, scroll positions through selectPosition and loading state through
 * setLoading. Text typed in the search box, row taps and menu actions flow back to it, and pause,
 * resume and destroy are forwarded so it follows the fragment's lifecycle.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.BindingListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import component.DaggerBoardListComponent;
import app.contract.BoardPageView;
import module.BoardListModule;

import net.rensania.android.R;
import net.rensania.android.controller.AbornEditActivity;
import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.Logger;

import app.view.BoardSelectView;
import app.view.BoardSubjectView;

public class BoardListFragment extends PresenterFragment<BoardPageView> implements BoardSelectView {
    @BindView(R.id.swipe_refresh_container)
    protected SwipeRefreshLayout swipeRefreshContainer;

    /**
     * Both callbacks check for null first, so typing before onCreate has built the presenter is
     * ignored.
     */
    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (presenter != null) {
                    presenter.showMessage(query);
                }
                // Returning false lets the SearchView go on with its own default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change to the search text goes to the presenter; the method returns true
                // when handled and false when there is no presenter yet.
                if (presenter != null) {
                    presenter.showMessage(newText);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * 新規インスタンスを作成する
     *
     * @return BoardListFragment
     */
    public static BoardListFragment newInstance() {
        final BoardListFragment fragment = new BoardListFragment();
        final Bundle bundle = new Bundle();
        // The arguments are an empty bundle, since this fragment takes no parameters.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void selectPosition(int saveIndex) {
        // Hands the row index to the inherited scroll helper.
        scrollToPosition(listView, saveIndex);
    }

    @Override
    public void setLoading(boolean refreshing) {
        setRefreshingWithEmptyText(swipeRefreshContainer, refreshing);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        swipeRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.debug("refresh by swipe");
                presenter.refresh();
            }
        });
        swipeRefreshContainer.setColorSchemeResources(R.color.ResMarkColor);

        // The host activity must implement BoardSubjectView, or the cast throws
        // ClassCastException.
        presenter.bindBoard((BoardSubjectView) getActivity(), this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = DaggerBoardListComponent.builder()
                .boardListModule(new BoardListModule(getActivity()))
                .build()
                .presenter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setTitle(R.string.title_board_list);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Clearing first means only the items from the general menu remain, whatever was in the
        // menu before.
        menu.clear();
        inflater.inflate(R.menu.general, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_bar_menu_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // With no submit button, the presenter is driven by onQueryTextChange on every keystroke.
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(createQueryListener());
        searchView.setQueryHint(getString(R.string.label_search_query_for_board));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_board_category_list, container, false);
        ButterKnife.bind(this, view);

        emptyView.setText(getString(R.string.label_now_loading));
        listView.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null only if onCreate never ran; the guard keeps destroy from throwing in
        // that case.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bar_menu_refresh:
                presenter.refresh();
                return true;
            case R.id.action_bar_menu_open_url:
                ((MainActivity) getActivity()).openOpenUrlDialog();
                return true;
            case R.id.action_preference:
                final Intent prefsIntent = new Intent(getContext(), PrefsActivity.class);
                startActivity(prefsIntent);
                return true;
            case R.id.action_bar_menu_aborn:
                final Intent abornIntent = new Intent(getContext(), AbornEditActivity.class);
                startActivity(abornIntent);
                return true;
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void showBoards(final BindingListAdapter<BoardEntity> adapter, final String searchText) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final BoardEntity board = (BoardEntity) adapter.getItem(position);
                // A null item is logged with its position and the search text, then ignored.
                if (board == null) {
                    Logger.errorf("Board is null. position=%d highlight=%s", position, searchText);
                    return;
                }
                presenter.showBoard(board);
            }
        });
    }

    /**
     * AdapterListView's item callback: opens the board, as a tap on its row does.
     */
    @Override
    public void showItem(BoardEntity board) {
        // Takes the same presenter path as a tap on the row, without going through the list.
        presenter.showBoard(board);
    }

    @Override
    public void clearSelection() {
        if (listView == null) return;
        // With the click listener removed, taps do nothing until showBoards installs a new one.
        listView.setOnItemClickListener(null);
    }

    @Override
    protected int getEmptyTextRes() {
        // Supplies the board-specific empty message to the superclass.
        return R.string.label_no_board;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // Skipped when the views are not bound, for instance after onDestroyView.
        if (listView == null) return;
        listView.setAdapter(adapter);
    }
}
