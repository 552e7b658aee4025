/*
 * Base screen for history-style thread lists that leaves loading and actions to its presenter.
 * Views are bound in onCreateView. onActivityCreated then wires the reload button and
 * swipe-to-refresh to presenter.clearCache and starts loading with the host activity as
 * BoardSubjectView. The presenter reports back through SubjectItemsView: setAdapter fills the
 * list, setLoading toggles the spinner and reload button, and showItem builds a per-thread menu
 * whose numeric ids map to presenter calls. Subclasses supply the menu title and the action-bar
 * title.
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

import app.contract.SubjectListView;
import app.view.BoardSubjectView;
import app.view.SubjectItemsView;

import net.rensania.android.R;
import net.rensania.android.controller.AbornEditActivity;
import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.controller.fragment.dialog.AbornTextEditDialogFragment;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;
import net.rensania.android.view.DialogMenuView;

import util.SwipeRefreshColors;

abstract public class AbsHistoryThreadListFragment extends PresenterFragment<SubjectListView> implements SubjectItemsView {

	@BindView(R.id.swipe_refresh_container)
	protected SwipeRefreshLayout swipeRefreshContainer;

	@BindView(R.id.button_reload)
	protected ImageButton buttonReload;

	protected abstract String getMenuTitle();

	protected abstract CharSequence getActionBarTitle();

	/**
	 * Search text goes to presenter.showMessage on every change and on submit. A change returns
	 * true only when a presenter exists. Submit always returns false, leaving the SearchView's own
	 * submit handling in place.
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
	 * 登録ダイアログを表示する
	 *
	 * @param s 登録に必要な項目を収めたEntity
	 */
	private void showRegisterDialog(SubjectEntity s) {
		AbornTextEditDialogFragment dialog = new AbornTextEditDialogFragment();
		dialog.setListener(new AbornTextEditDialogFragment.OnSubmitListener() {
			@Override
			public void onSubmit(AbornTextEditDialogFragment.SubmitResult r) {
				// The whole dialog result is handed to presenter.showForm; this fragment stores
				// nothing itself.
				presenter.showForm(r.text, r.regexp, r.boardId, r.chain, r.highlight);
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.setTitle(getString(R.string.title_dialog_register_aborn_thread));
		// The dialog starts with all boards selected, the thread's board code as the current
		// board, highlight available and the thread title as text.
		dialog.setAllBoard(true);
		dialog.setCurrentBoardId(s.getBoardCode());
		dialog.setFilter(AbornTextEditDialogFragment.FilterOptions.create().setHighlightAvailable(true));
		dialog.setText(s.getTitle());
		dialog.show(getActivity().getSupportFragmentManager(), null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		// The reload button and the swipe gesture both just clear the presenter's cache.
		buttonReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.clearCache();
			}
		});

		swipeRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Logger.debug("refresh by swipe");
				presenter.clearCache();
			}
		});
		SwipeRefreshColors.applyColorScheme(getContext(), swipeRefreshContainer);

		// The host activity must be a BoardSubjectView or this cast throws; the call runs after
		// onCreateView, so listView, buttonReload and the swipe container are already bound.
		presenter.loadSubjectsFor((BoardSubjectView) getActivity(), this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		final AppCompatActivity activity = (AppCompatActivity) getActivity();
		// The title comes from the subclass, and the up arrow is hidden on this screen.
		activity.setTitle(getActionBarTitle());
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		inflater.inflate(R.menu.history_thread, menu);
		MenuItem searchItem = menu.findItem(R.id.action_bar_menu_search);
		SearchView searchView = (SearchView) searchItem.getActionView();
		// The submit button is hidden; the query reaches the presenter through the listener as it
		// is typed.
		searchView.setSubmitButtonEnabled(false);
		searchView.setOnQueryTextListener(createQueryListener());
		searchView.setQueryHint(getString(R.string.search_hint));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history_thread_list, container, false);
		ButterKnife.bind(this, view);
		// This text lasts only until setLoading runs, which replaces it with the loading or empty
		// label.
		emptyView.setText(getString(R.string.label_no_registration_thread));
		listView.setEmptyView(emptyView);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded because presenter may be null here, as the query listener also allows.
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

	@OnItemClick(R.id.contents_list)
	public void onItemClicked(int position) {
		// A tap passes only the row position to presenter.setPage.
		presenter.setPage(position);
	}

	@OnItemLongClick(R.id.contents_list)
	public boolean onItemLongClick(int position) {
		// The presenter's answer becomes the return value, which tells the ListView whether the
		// long press was consumed.
		return presenter.isSelected(position);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				getActivity().onBackPressed();
				return true;
			// This item assumes the host activity is a MainActivity; the cast throws otherwise.
			case R.id.action_bar_menu_open_url:
				((MainActivity) getActivity()).openOpenUrlDialog();
				return true;
			case R.id.action_bar_menu_refresh:
				presenter.clearCache();
				return true;
			// The sort item calls presenter.reload, not a local sort.
			case R.id.action_bar_menu_sort:
				presenter.reload();
				return true;
			case R.id.action_bar_menu_aborn:
				Intent intent = new Intent(getContext(), AbornEditActivity.class);
				startActivity(intent);
				return true;
			case R.id.action_preference:
				startActivity(new Intent(getContext(), PrefsActivity.class));
				return true;
		}
		// Unhandled items return false here instead of going to the superclass.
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
		listView.setAdapter(adapter);
	}

	@Override
	public void setLoading(final boolean loading) {
		// The spinner and empty text change through a posted Runnable in
		// setRefreshingWithEmptyText; the reload button, disabled while loading, changes through
		// its own post on handler.
		setRefreshingWithEmptyText(swipeRefreshContainer, loading);
		handler.post(new Runnable() {
			@Override
			public void run() {
				buttonReload.setEnabled(!loading);
			}
		});
	}

	@Override
	public void showItem(final SubjectEntity subject) {
		// Rows get fixed ids that the switch below dispatches on, so row order and id differ. For
		// example, a favorite thread whose thread aborn is effective and whose dat file exists
		// gets rows with ids 9, 1, 4, 5, 6, 7, 8 in that order.
		final MenuDialogFragment.DialogParams p = new MenuDialogFragment.DialogParams(getMenuTitle());
		p.addItem(9, getStringSafe(R.string.label_remove_history));
		if (subject.isFav()) {
			p.addItem(1, getString(R.string.label_remove_favorite));
		} else {
			p.addItem(0, getString(R.string.label_add_favorite));
		}
		// At most one branch adds aborn rows: an effective thread aborn offers ids 4 and 5, an
		// effective word aborn only 5, and otherwise ids 3 and 2 appear only when the
		// temporary-removal flag is off.
		if (subject.isThreadAbornEffective()) {
			p.addItem(4, getString(R.string.label_remove_aborn_thread));
			p.addItem(5, getString(R.string.label_remove_temp_aborn_thread));
		} else if (subject.isThreadWordAbornEffective()) {
			p.addItem(5, getString(R.string.label_remove_temp_aborn_thread));
		} else if (!subject.isAbornTempRemove()) {
			p.addItem(3, getString(R.string.label_thread_register_aborn));
			p.addItem(2, getString(R.string.label_add_aborn_thread));
		}
		p.addItem(6, getString(R.string.label_copy_url));
		p.addItem(7, getString(R.string.label_copy_title_and_url));
		if (AppUtil.hasSubjectDatFile(getActivity(), subject)) {
			p.addItem(8, getString(R.string.label_remove_cache));
		}

		final MenuDialogFragment dialog = MenuDialogFragment.newInstance(p);
		dialog.setEntity(subject);
		dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<SubjectEntity>() {
			@Override
			public void onSubMenuItemSelected(int position, SubjectEntity entity) {
				dialog.dismiss();
				switch (position) {
					case 0:
						presenter.showSubject(subject);
						break;
					case 1:
						presenter.onFavoriteRemoved(subject);
						break;
					case 2:
						presenter.onSubjectDelete(subject);
						break;
					case 3:
						// Id 3 uses the entity handed back by the dialog, which setEntity made
						// this same subject; the other ids use the captured subject.
						showRegisterDialogFor(AbsHistoryThreadListFragment.this, entity);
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
						// The title and the URL are joined by a newline into one clipboard string.
						AppUtil.copyToClipboard(String.format("%s\n%s", subject.getTitle(), subject.getThreadUrl()), getActivity());
						break;
					case 8:
						presenter.onSubjectSelected(subject);
						break;
					case 9:
						presenter.removeHistorySubject(subject);
						break;
				}
			}
		});
		dialog.show(getActivity().getSupportFragmentManager(), "");
	}

	/**
	 * showRegisterDialogのファサードメソッド.
	 *
	 * @param entity SubjectEntity
	 */
	static void showRegisterDialogFor(AbsHistoryThreadListFragment self, SubjectEntity entity) {
		self.showRegisterDialog(entity);
	}

}
