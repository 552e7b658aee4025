/*
 * Shows a list of names in a RecyclerView beneath an expanded SearchView, and turns list clicks,
 * query submits and menu actions into calls on a ThreadFilter presenter. The presenter must be
 * supplied through bindState before onActivityCreated, which asks it to refresh and load; it then
 * calls back through the ListStateView methods here. showNames creates the EditAdapter when it
 * first runs, and onCreateOptionsMenu stores the search item, search view and menu, so both must
 * have run before setRefreshing. Calls that need the hosting activity go through getSearchHost and
 * do nothing once the fragment has no activity or is detached.
 */
package net.rensania.android.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.adapter.EditAdapter;
import app.contract.ThreadFilter;
import app.view.ListStateView;

import presenter.PresenterFactory;

import java.util.List;

import net.rensania.android.R;

import util.ViewUtils;

public class SearchInputFragment extends OptionsMenuFragment implements ListStateView {
    /**
     * Wrapped by PresenterFactory in bindState; every user action in this fragment is routed to
     * it.
     */
    private ThreadFilter presenter;
    /**
     * Menu kept from onCreateOptionsMenu so setRefreshing can change which items are visible
     * later.
     */
    private Menu optionsMenu;
    /**
     * Search item and its SearchView, both set in onCreateOptionsMenu and null until then.
     */
    private MenuItem searchMenuItem;
    private SearchView searchView;

    @Override
    public void setRefreshing(boolean refreshing) {
        // Returns before touching the adapter or menu when there is no host, so a detached
        // fragment leaves the menu as it was.
        SearchInputHost hoge = getSearchHost();
        if (hoge == null) return;
        // The full-dataset notify redraws every row in the new mode; the adapter must already
        // exist from showNames.
        adapter.setEditMode(refreshing);
        adapter.notifyDataSetChanged();
        // Search Menu
        if (refreshing) {
            // Edit mode
            hoge.setQueryHint(getString(R.string.label_queryhint_edit_query_history));
            // In edit mode the search item and edit action are hidden and only delete-all is
            // shown; normal mode below is the exact reverse.
            searchMenuItem.setVisible(false);
            optionsMenu.findItem(R.id.action_edit).setVisible(false);
            optionsMenu.findItem(R.id.action_delete_all).setVisible(true);
        } else {
            // Normal mode
            hoge.setQueryHint(getString(R.string.label_queryhint_thread_search));
            searchMenuItem.setVisible(true);
            optionsMenu.findItem(R.id.action_edit).setVisible(true);
            optionsMenu.findItem(R.id.action_delete_all).setVisible(false);
        }
    }

    @Override
    public void refreshOptionsMenu() {

    }

    @Override
    public void bindState(@NonNull ThreadFilter presenter) {
        // Stores the wrapped presenter, not the one passed in, so all later calls go through the
        // wrapper.
        this.presenter = PresenterFactory.create(presenter);
    }

    public interface SearchInputHost {
        void onQuerySubmitted(String sk);

        void onBackPressed();

        void setQueryHint(String s);
    }

    /**
     * Casts the activity directly, so the hosting activity must implement SearchInputHost; returns
     * null when there is no activity or the fragment is detached.
     */
    private SearchInputHost getSearchHost() {
        FragmentActivity activity = getActivity();
        if (activity == null || isDetached()) {
            return null;
        }
        return (SearchInputHost) activity;
    }

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty)
    TextView mEmptyView;

    /**
     * Built on the first showNames call and reused afterwards; null before that.
     */
    private EditAdapter adapter;

    public SearchInputFragment() {
    }

    public static SearchInputFragment newInstance() {
        return new SearchInputFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true); // Fragmentのメニュー設定の場合
        View root = inflater.inflate(R.layout.fragment_search_input, container, false);

        // Fills the @BindView fields through the generated binding; onActivityCreated relies on
        // them being set.
        ButterKnife.bind(this, root);

        Handler handler = new Handler();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Vertical list with a themed divider; change animations are turned off so in-place
        // updates don't cross-fade, which assumes the default item animator is still installed.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                new LinearLayoutManager(getContext()).getOrientation());
        dividerItemDecoration.setDrawable(
                getContext().getDrawable(ViewUtils.getThemeResourceId(getContext(), R.attr.imgDivider)));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // The presenter is asked to refresh and then load, so bindState must have run before this
        // point.
        presenter.refresh();
        presenter.load();
    }

    @Override
    public void showNames(List<String> names) {
        // View callbacks can arrive after the fragment lost its context, and are dropped then.
        if (getContext() == null || isDetached()) {
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The listener is set only once, when the adapter is first built; later calls just replace
        // the names.
        if (adapter == null) {
            adapter = new EditAdapter(getContext());
            adapter.setListener(new EditAdapter.EditListener() {
                @Override
                public void onSelect(String name) {
                    // Setting the query with submit on fires onQueryTextSubmit, so a selected name
                    // reaches presenter.setSortKey just like a typed query; searchView must have
                    // been set by onCreateOptionsMenu.
                    searchView.setQuery(name, true);
                }

                @Override
                public void onRemove(String name) {
                    presenter.setFilter(name);
                }
            });
        }
        adapter.setNames(names);
        // The adapter is attached on every call, which also covers the call that first created it.
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void clearList() {
        // The menu may not be created yet, in which case there is nothing to collapse.
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

    @Override
    public void showHint(String sk) {
        SearchInputHost hoge = getSearchHost();
        if (hoge != null) {
            hoge.onQuerySubmitted(sk);
        }
        
    }

    @Override
    public void hideEmpty() {
        SearchInputHost hoge = getSearchHost();
        if (hoge != null) {
            hoge.onBackPressed();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setTitle(R.string.label_search);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clearing first drops items already in the menu so only the search_input entries remain.
        menu.clear();
        inflater.inflate(R.menu.search_input, menu);

        searchMenuItem = menu.findItem(R.id.action_bar_menu_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                presenter.setSortKey(query);
                // Returning false leaves the SearchView's default submit handling in place after
                // the presenter has been told.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setQueryHint(getString(R.string.label_queryhint_thread_search));
        // Opening the field and expanding the action view shows the search input at once instead
        // of a collapsed icon.
        searchView.setIconified(false);
        searchMenuItem.expandActionView();
        optionsMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item maps to one presenter call and returns true; anything else returns
        // false so other handlers can take it.
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                presenter.previousPage();
                return true;
            case R.id.action_edit:
                presenter.clearFilter();
                return true;
            case R.id.action_delete_all:
                presenter.nextPage();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
