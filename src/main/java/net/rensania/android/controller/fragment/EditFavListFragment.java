/*
 * Shows one editable list, picked by type, and lets the user reorder rows by drag and drop and
 * remove them, handing every edit to an EditableList presenter. onCreate reads the type from the
 * arguments and builds the presenter through createPresenter. onCreateView inflates the list and
 * its empty view. onActivityCreated attaches the drag and remove listeners and asks the presenter
 * to load the page with this fragment as the view, and the presenter fills the list through
 * setListener. Subclasses change the list kinds only by overriding createPresenter and titleOf.
 */
package net.rensania.android.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.adapter.BindingListAdapter;
import app.contract.EditableList;
import app.presenter.BoardLoader;
import app.presenter.SubjectLoader;
import app.view.MenuActionView;
import app.view.PagedListView;

import dragsort.DragSortEvents;

import net.rensania.android.R;
import net.rensania.android.util.Logger;
import net.rensania.android.view.JDragSortListView;

/**
 * Edit screen of the favourite boards (FAV_BOARD) or favourite threads (FAV_THREAD), chosen by the
 * "param_type" argument.
 * Rows are reordered by dragging and removed by the list's remove gesture (after a confirmation).
 */
public class EditFavListFragment<T> extends OptionsMenuFragment implements PagedListView<T> {

    /**
     * Set in onCreateView and null before it, so anything touching it must run after the view
     * exists, as onActivityCreated does.
     */
    protected JDragSortListView listView;

    protected TextView emptyView;

    /**
     * Created in onCreate from type and used by every callback below; the drag and remove
     * listeners call it without a null check.
     */
    protected EditableList<T> presenter;

    /**
     * Stays null when the fragment has no arguments, and createPresenter then throws
     * NullPointerException because a switch on a null enum does.
     */
    private MenuActionView.MenuAction type;

    /**
     * Only the drop moves a row; intermediate drag positions are ignored. For example, dragging
     * row 2 up to row 0 gives the presenter one call, moveItem(2, 0).
     */
    private DragSortEvents.DragListener dragListener = new DragSortEvents.DragListener() {
        @Override
        public void onItemDragged(int from, int to) {
        }

        @Override
        public void onItemDropped(int from, int to) {
            // A drop on the same spot is not a move.
            if (from == to) return;
            presenter.moveItem(from, to);
        }

        @Override
        public void remove(int which) {
        }
    };

    /**
     * Every remove gesture is routed to presenter.remove with the row index, and the listener
     * answers false for every row.
     */
    private JDragSortListView.RemoveItemListener removeListener = new JDragSortListView.RemoveItemListener() {
        @Override
        public boolean removeItem(int which) {
            Logger.logStart();
            // The presenter asks for confirmation and removes the row itself.
            presenter.remove(which);
            return false;
        }
    };

    public static EditFavListFragment newInstance(Bundle args) {
        final EditFavListFragment fragment = new EditFavListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter editing the list of the given type.
     */
    @SuppressWarnings("unchecked")
    protected EditableList<T> createPresenter(MenuActionView.MenuAction type) {
        // Any type other than the two favourite kinds is rejected here, so this class by itself
        // cannot show the history lists.
        switch (type) {
            case FAV_BOARD:
                return (EditableList<T>) (EditableList<?>) new BoardLoader(getActivity());
            case FAV_THREAD:
                return (EditableList<T>) (EditableList<?>) new SubjectLoader(getActivity());
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    @Override
    public void setListener(BindingListAdapter<T> adapter) {
        // The presenter's adapter goes straight onto the list, which must already have been set by
        // onCreateView when the presenter calls this.
        listView.setAdapter(adapter);
    }

    @Override
    public void refreshOptionsMenu() {
        // Scrolls the list back to its first row; the options menu itself is not touched.
        listView.setSelection(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // The host activity must implement MenuActionView, or the cast passed to loadPage throws
        // ClassCastException.
        listView.setDragSortListener(dragListener);
        listView.setOverrideRemoveItemListener(removeListener);

        presenter.loadPage((MenuActionView) getActivity(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The bundle value is cast to MenuAction, so a value of another type throws
            // ClassCastException.
            type = (MenuActionView.MenuAction) getArguments().get("param_type");
        }
        presenter = createPresenter(type);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        final int title = titleOf(type);
        // titleOf returns 0 for a type it has no title for, and the activity then keeps its
        // current title.
        if (title != 0) {
            ((AppCompatActivity) getActivity()).setTitle(title);
        }
    }

    /**
     * The title of the list of the given type, or 0 for none.
     */
    protected int titleOf(MenuActionView.MenuAction type) {
        switch (type) {
            case FAV_BOARD:
                return R.string.title_favorite_board;
            case FAV_THREAD:
                return R.string.title_favorite_thread;
            default:
                return 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_list, container, false);
        listView = view.findViewById(R.id.listview);
        emptyView = view.findViewById(R.id.empty);

        listView.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed together with the view, as in EditDictionaryListFragment.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back, and returning false afterwards still lets the activity and other fragments
        // see every item, home included.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }
}
