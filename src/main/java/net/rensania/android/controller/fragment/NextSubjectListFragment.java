/*
 * Shows the subject list for one board, passed in the arguments, with a search box and a
 * per-subject action menu. onCreate reads the board and title and builds the presenter from a
 * SubjectModule; onActivityCreated gives it the hosting activity and this view through loadPosts.
 * Row clicks, long clicks, search text, refresh and menu choices are all forwarded to that
 * presenter. A right swipe on the list acts as the back button.
 */
package net.rensania.android.controller.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import component.ComponentFactory;

import module.SubjectModule;

import app.presenter.SubjectListPresenter;

import app.view.BoardSubjectView;
import app.view.SubjectDetailView;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;
import net.rensania.android.view.DialogMenuView;
import net.rensania.android.view.SwipeTouchListener;

import util.SwipeRefreshColors;

public class NextSubjectListFragment extends AbsListContentsFragment implements SubjectDetailView {
    @BindView(R.id.swipe_refresh_container)
    protected SwipeRefreshLayout swipeRefreshContainer;
    /**
     * Built in onCreate; only the search callbacks check it for null.
     */
    protected SubjectListPresenter presenter;
    private String title;
    private BoardEntity board;

    public NextSubjectListFragment() {
    }

    /**
     * Typing and submitting both forward the text to presenter.showMessage. A change reports
     * itself handled only when a presenter exists, while submit always returns false so the
     * SearchView keeps its own submit handling.
     */
    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (presenter != null) {
                    presenter.showMessage(newText);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (presenter != null) {
                    presenter.showMessage(query);
                }
                return false;
            }
        };
    }

    /**
     * Stores the board under "board" and the title under "title"; onCreate reads both back and
     * throws if the board is missing.
     */
    public static NextSubjectListFragment newInstance(BoardEntity board, String title) {
        Logger.logStart();
        NextSubjectListFragment fragment = new NextSubjectListFragment();
        Bundle args = new Bundle();
        args.putParcelable("board", board);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setLoading(final boolean refreshing) {
        setRefreshingWithEmptyText(swipeRefreshContainer, refreshing);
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
        // Moves the list selection to its first row.
        listView.setSelection(0);
    }

    @Override
    public void showSubject(final SubjectEntity subject) {
        MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(getStringSafe(R.string.title_dialog_thread_menu));
        if (subject.isFav()) {
            params.addItem(1, getString(R.string.label_remove_favorite));
        } else {
            params.addItem(0, getString(R.string.label_add_favorite));
        }
        if (subject.isThreadAbornEffective()) {
            params.addItem(4, getString(R.string.label_remove_aborn_thread));
            params.addItem(5, getString(R.string.label_remove_temp_aborn_thread));
        } else {
            params.addItem(2, getString(R.string.label_add_aborn_thread));
        }
        params.addItem(6, getString(R.string.label_copy_url));
        params.addItem(7, getString(R.string.label_copy_title_and_url));
        if (AppUtil.hasSubjectDatFile(getActivity(), subject)) {
            params.addItem(8, getString(R.string.label_remove_cache));
        }
        final MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
        dialog.setEntity(subject);
        dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<SubjectEntity>() {
            @Override
            public void onSubMenuItemSelected(int action, SubjectEntity entity) {
                // The dialog is closed before the chosen action runs.
                dialog.dismiss();
                switch (action) {
                    case 0:
                        presenter.showSubject(subject);
                        break;
                    case 1:
                        presenter.onFavoriteRemoved(subject);
                        break;
                    case 2:
                        presenter.onSubjectDelete(subject);
                        break;
                    case 4:
                        presenter.onSubjectEdit(subject);
                        break;
                    case 5:
                        presenter.onSubjectOpened(subject);
                        break;
                    case 6:
                        AppUtil.copyToClipboard(subject.getThreadUrl(), getActivity());
                        break;
                    case 7:
                        // Copies the title and the thread URL on two lines.
                        AppUtil.copyToClipboard(String.format("%s\n%s", subject.getTitle(), subject.getThreadUrl()), getActivity());
                        break;
                    case 8:
                        presenter.onSubjectSelected(subject);
                        break;
                }
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    protected int getLoadingTextRes() {
        return R.string.label_now_searching;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.label_no_result;
    }

    @OnItemClick(R.id.contents_list)
    public void onItemClicked(int position) {
        // The clicked row's position goes straight to the presenter as a page.
        presenter.setPage(position);
    }

    @OnItemLongClick(R.id.contents_list)
    public boolean onItemLongClick(final int position) {
        // Whatever the presenter returns tells the list whether the long click was consumed.
        return presenter.isSelected(position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        swipeRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swiping down clears the presenter's detail, as does the toolbar refresh item.
                presenter.clearDetail();
            }
        });
        SwipeRefreshColors.applyColorScheme(getContext(), swipeRefreshContainer);
        // The cast requires the hosting activity to implement BoardSubjectView; any other host
        // fails with a ClassCastException.
        presenter.loadPosts((BoardSubjectView) getActivity(), this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            board = getArguments().getParcelable("board");
            title = getArguments().getString("title");
        }
        // Missing arguments and a missing board both end here, before any presenter is built.
        if (board == null) {
            throw new IllegalArgumentException("Board entity is null.");
        }
        presenter = ComponentFactory.newBuilder()
                .withModule(new SubjectModule(getActivity(), board, title))
                .configure()
                .create();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.next_subjects, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_bar_menu_search).getActionView();
        // Without a submit button, a query is submitted only from the keyboard.
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(createQueryListener());
        searchView.setQueryHint(getString(R.string.search_hint));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_next_subject_list, container, false);
        ButterKnife.bind(this, rootView);
        // The list and empty view come from the base class binding; the empty view reads as
        // searching until results arrive.
        this.emptyView.setText(getString(R.string.label_now_searching));
        listView.setEmptyView(emptyView);
        // Only a right swipe is acted on, as a back press; a left swipe does nothing.
        listView.setOnTouchListener(new SwipeTouchListener(new SwipeTouchListener.SwipeCallback() {
            @Override
            public void onSwipeRight() {
                getActivity().onBackPressed();
            }

            @Override
            public void onSwipeLeft() {
            }
        }));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_bar_menu_refresh:
                presenter.clearDetail();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.listView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void setPage(int page) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void refreshList() {

    }
}
