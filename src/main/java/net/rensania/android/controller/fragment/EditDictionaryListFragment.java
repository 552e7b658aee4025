/*
 * Shows an editable, drag-sortable list of dictionary strings for one MenuAction type and reports
 * the tapped entry to the host activity. onAttach takes the result callback from the host, and
 * onCreate reads the type from the arguments and builds the presenter for it. onActivityCreated
 * installs the drag and remove listeners, then has the presenter load the page into this fragment.
 * Drops, removals and the add dialog each become presenter calls, and suppressClicks keeps a tap
 * that follows a removal from selecting an entry.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.adapter.BindingListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import component.DaggerDictionaryComponent;
import app.contract.EditableList;
import dragsort.DragSortEvents;
import module.DictionaryModule;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.dialog.TextEditDialogFragment;
import net.rensania.android.util.Logger;
import net.rensania.android.view.JDragSortListView;

import app.view.MenuActionView;
import app.view.PagedListView;

public class EditDictionaryListFragment<T> extends OptionsMenuFragment implements PagedListView<T> {
    @BindView(R.id.listview)
    protected JDragSortListView listView;

    @BindView(R.id.empty)
    protected TextView emptyView;

    /**
     * Built in onCreate for the type read there; the listeners below use it without a null check,
     * so they rely on onCreate having run.
     */
    protected EditableList<String> presenter;

    private MenuActionView.MenuAction type;
    /**
     * Set in onAttach from the host; onItemClick skips the selection when it is null.
     */
    private DictionaryResultCallback callback;

    /**
     * Set to true by a removal and cleared 300 ms later through handler.
     */
    private boolean suppressClicks = false;

    private DragSortEvents.DragListener dragListener = new DragSortEvents.DragListener() {
        @Override
        public void onItemDragged(int from, int to) {
        }

        @Override
        public void onItemDropped(int from, int to) {
            // A drop back onto the same position does nothing, so the presenter only sees real
            // moves.
            if (from == to) return;
            presenter.moveItem(from, to);
        }

        @Override
        public void remove(int which) {
        }
    };

    private JDragSortListView.RemoveItemListener removeListener = new JDragSortListView.RemoveItemListener() {
        @Override
        public boolean removeItem(int which) {
            Logger.logStart();
            // ignore item clicks for a moment right after a removal
            suppressClicks = true;
            // With the 300 ms delay, a click that arrives 100 ms after the removal is dropped,
            // while one at 400 ms goes through.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    suppressClicks = false;
                }
            }, 300);
            // The entry is removed only after the click guard is already set.
            presenter.remove(which);
            return false;
        }
    };


    public static EditDictionaryListFragment newInstance(Bundle args) {
        final EditDictionaryListFragment fragment = new EditDictionaryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showAddDialog() {
        final TextEditDialogFragment dialog = new TextEditDialogFragment();

        dialog.setListener(new TextEditDialogFragment.TextEditListener() {
            @Override
            public void onSubmit(String text) {
                presenter.add(text);
            }

            @Override
            public void onCancel() {
            }
        });

        dialog.setTitle(getString(R.string.add));
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void setListener(BindingListAdapter<T> adapter) {
        // The presenter hands its adapter in through this method, which just attaches it to the
        // list.
        listView.setAdapter(adapter);
    }

    @Override
    public void refreshOptionsMenu() {
        // Scrolls the list back to the first row.
        listView.setSelection(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        listView.setDragSortListener(dragListener);
        listView.setOverrideRemoveItemListener(removeListener);

        presenter.loadPage((MenuActionView) getActivity(), this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must supply the callback; a host that does not implement DictionaryListListener
        // fails at attach time.
        if (!(activity instanceof DictionaryListListener)) {
            throw new ClassCastException(activity.toString() + " must implement EditDictionaryListFragmentCallbackProvider.");
        }
        callback = ((DictionaryListListener) activity).getCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // type stays null when there are no arguments; onCreateOptionsMenu then shows the mail
            // title, since only DIC_POST_NAME picks the name title.
            type = (MenuActionView.MenuAction) getArguments().get("param_type");
        }

        presenter = DaggerDictionaryComponent.builder()
                .dictionaryModule(new DictionaryModule(getActivity(), type))
                .build()
                .presenter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (type == MenuActionView.MenuAction.DIC_POST_NAME) {
            activity.setTitle(R.string.title_dictionary_post_name);
        } else {
            activity.setTitle(R.string.title_dictionary_post_mail);
        }

        inflater.inflate(R.menu.edit_dic_list, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_list, container, false);
        ButterKnife.bind(this, view);

        listView.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded for the case where onCreate never built a presenter.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(int index) {
        // Taps during the short window after a removal are ignored.
        if (suppressClicks) return;

        // The value is looked up by the clicked row index before the callback is checked.
        final String value = presenter.get(index);
        if (callback == null) return;
        callback.onItemSelected(value);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bar_menu_add:
                // Returns true so the add action goes no further; submitting the dialog adds the
                // text through the presenter, and cancelling does nothing.
                showAddDialog();
                return true;
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                break;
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


    /**
     * The host activity implements this to hand out the callback that receives a selected entry.
     */
    public interface DictionaryListListener {
        DictionaryResultCallback getCallback();
    }

    public interface DictionaryResultCallback {
        void onItemSelected(String value);
    }
}
