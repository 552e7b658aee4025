/*
 * Shows the results of a thread search for one keyword in a swipe-to-refresh list. newInstance
 * stores the keyword in the arguments, and onCreate reads it back and builds the presenter from
 * it. Once the views exist, onActivityCreated wires the list taps and the refresh gesture, then
 * binds the presenter. After that the presenter drives the screen through setLoading, setAdapter
 * and showItem, while taps, swipes and menu items go back to it or open other screens.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import component.DaggerSearchResultComponent;
import app.contract.ThreadPageView;
import module.SearchResultModule;

import net.rensania.android.R;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.controller.AbornEditActivity;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.view.SwipeTouchListener;

import app.view.SubjectListView;
import app.view.SubjectActionView;

public class AllThreadSearchResultListFragment extends AbsListContentsFragment implements SubjectListView {
    @BindView(R.id.swipe_refresh_container)
    protected SwipeRefreshLayout swipeRefreshContainer;

    /**
     * Read from the arguments in onCreate and passed as is to SearchResultModule; it stays null
     * when no arguments were set.
     */
    private String keyword;
    /**
     * Built in onCreate, so every listener and callback that uses it relies on onCreate having run
     * first.
     */
    private ThreadPageView presenter;

    private void refresh() {
        presenter.refresh();
    }


    /**
     * 指定したキーワードで新規インスタンスを作成する
     *
     * @param keyword 検索キーワード
     * @return AllThreadSearchResultListFragment
     */
    public static AllThreadSearchResultListFragment newInstance(String keyword) {
        final AllThreadSearchResultListFragment fragment = new AllThreadSearchResultListFragment();
        final Bundle args = new Bundle();
        // This key must match the one onCreate reads; with any other key, keyword stays null.
        args.putString("BUNDLE_PARAM_KEYWORD", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setLoading(boolean refreshing) {
        setRefreshingWithEmptyText(swipeRefreshContainer, refreshing);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row position is passed as the page index, so it only makes sense
                // against the list the presenter built the adapter from.
                presenter.setPage(position);
            }
        });

        swipeRefreshContainer.setEnabled(true);
        swipeRefreshContainer.setColorSchemeResources(R.color.ResMarkColor);
        swipeRefreshContainer.setOnRefreshListener(() -> refresh());

        // Binding comes last, after the listeners are set. The cast means the host activity must
        // implement SubjectActionView, or this throws ClassCastException.
        presenter.bindResult((SubjectActionView) getActivity(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            keyword = getArguments().getString("BUNDLE_PARAM_KEYWORD");
        }

        // The module receives the keyword read just above, so the arguments must be set before the
        // fragment is created.
        presenter = DaggerSearchResultComponent.builder()
                .searchResultModule(new SearchResultModule(getActivity(), keyword))
                .build()
                .presenter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_all_thread_search_result, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_all_thread_search_result_list, container, false);
        ButterKnife.bind(this, view);

        // Until the presenter supplies rows, the empty view shows the searching label.
        emptyView.setText(getString(R.string.label_now_searching));
        listView.setEmptyView(emptyView);

        // A right swipe over the list acts like the back button; left swipes do nothing.
        listView.setOnTouchListener(new SwipeTouchListener(new SwipeTouchListener.SwipeCallback() {
            @Override
            public void onSwipeRight() {
                getActivity().onBackPressed();
            }

            @Override
            public void onSwipeLeft() {
            }
        }));

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Each handled item returns true so the menu event goes no further; unknown ids fall
            // through to return false.
            case R.id.action_bar_menu_subject_refresh:
                presenter.refresh();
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
                getActivity().finish();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * AdapterListView's item callback: scrolls the result list to the subject's row.
     */
    @Override
    public void showItem(SubjectEntity subject) {
        // Returns quietly when the views are unbound or no adapter has been set yet.
        if (listView == null || listView.getAdapter() == null) return;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Matches by reference, so only the very instance the adapter holds is found. For
            // example, with rows A, B and C and subject being B, the selection moves to row 1; a
            // subject not in the list changes nothing.
            if (listView.getAdapter().getItem(i) == subject) {
                listView.setSelection(i);
                return;
            }
        }
    }
}
