/*
 * Shows and edits the aborn rules of one type, chosen by the "type" argument from newInstance and
 * read back in onCreate. Rows come from the aborn manager through loadAborns into the adapter. A
 * long press opens a menu to edit or remove a row, and the add menu item opens an empty dialog.
 * Every add, update and removal writes through the manager, after which reloadList rebuilds the
 * adapter from the manager. An AbornChangedEvent is then posted. The host activity must implement
 * TitleChangeListener, which shows the removal message.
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
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemLongClick;

import app.manager.ServiceLocator;
import app.adapter.AbornListAdapter;
import app.response.AbornChangedEvent;
import app.response.PreferenceChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.dialog.AbornTextEditDialogFragment;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.model.entity.AbornEntity;
import net.rensania.android.util.Logger;
import net.rensania.android.view.DialogMenuView;

/**
 * あぼーん編集画面
 */
public class AbornEditFragment extends BaseFragment {

    /**
     * Host activity, cast in onAttach and cleared in onDetach; the remove action of the long-press
     * menu calls it after a row is deleted.
     */
    private TitleChangeListener listener;

    /**
     * Outer-instance reference used inside the anonymous dialog listeners to reach this fragment's
     * methods and fields.
     */
    private final AbornEditFragment self = this;

    /** アダプタ */
    private AbornListAdapter adapter;

    /** 選択されたadapter上の位置 */
    private int selectedPosition = -1;

    /**
     * Rule type filter, left at 0 when the fragment has no arguments; it decides which rules
     * loadAborns returns, which type addAborn stores and which dialog options are offered.
     */
    private int type;

    @BindView(R.id.aborn_list_listview)
    ListView listView;

    @BindView(R.id.empty)
    View emptyView;

    /**
     * 編集画面フラグメントのインスタンスを作成して返す.<br>
     * 渡された引数typeの値によって、該当する種別のあぼーん一覧が表示される。
     * @param type あぼーんの種別
     * @return AbornEditFragment
     */
    public static AbornEditFragment newInstance(int type) {
        Logger.debug("newInstance " +type);
        AbornEditFragment fragment = new AbornEditFragment();
        Bundle args = new Bundle();
        // Stored under the "type" key that onCreate reads back, so the value is restored when the
        // framework recreates the fragment from its arguments.
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 追加ボタン(メニュー)が押された時の処理.<br>
     * 追加ダイアログを表示する
     */
    private void showAddDialog () {
        AbornTextEditDialogFragment dialog = new AbornTextEditDialogFragment();
        dialog.setListener(new AbornTextEditDialogFragment.OnSubmitListener() {
            @Override
            public void onSubmit(AbornTextEditDialogFragment.SubmitResult r) {
                // The submitted values go straight to addAborn, which stores them under this
                // fragment's type.
                self.addAborn(r);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setTitle(getString(R.string.add));
        dialog.setAllBoard(true);
        // A new rule starts as applying to all boards, with no current board id.
        dialog.setCurrentBoardId("");
        // Empty text is accepted only for type 2, and the highlight option is offered only for
        // types 3 and 5; for example, type 3 gives allowEmpty false and highlight available true.
        dialog.setFilter(
                AbornTextEditDialogFragment.FilterOptions.create().
                        setAllowEmpty(this.type == 2).
                        setHighlightAvailable(this.type == 3 || this.type == 5));
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * 渡されたパラメータで編集ダイアログに値をセットして表示する。
     * @param ab 現在の値を収めたエンティティ
     */
    private void showEditDialog (final AbornEntity ab) {
        final AbornTextEditDialogFragment dialog = new AbornTextEditDialogFragment();
        dialog.setListener(new AbornTextEditDialogFragment.OnSubmitListener() {
            @Override
            public void onSubmit(AbornTextEditDialogFragment.SubmitResult r) {
                // A regexp rule is compiled here only to check its syntax; on failure the message
                // is shown and the return skips updateAborn, so the stored rule stays as it was.
                if (r.regexp) {
                    try {
                        Pattern.compile(r.text);
                    } catch(PatternSyntaxException e) {
                        showMessage(getString(R.string.msg_invalid_regexp));
                        return;
                    }
                }
                updateAborn(r);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setTitle(getString(R.string.edit));
        // Every field is prefilled from the stored entity, so a submit rewrites the whole rule
        // with the dialog's values.
        dialog.setText(ab.getValue());
        dialog.setRegexp(ab.isRegexp());
        dialog.setChain(ab.isChain());
        dialog.setHighlight(ab.isHighlight());
        dialog.setAllBoard(ab.isBoardEmpty());
        dialog.setCurrentBoardId(ab.getBoard());
        // The options follow the entity's own type here, not the fragment's type field.
        dialog.setFilter(
                AbornTextEditDialogFragment.FilterOptions.create()
                        .setAllowEmpty(ab.getType() == 2)
                        .setHighlightAvailable(ab.getType() == 3 || ab.getType() == 5));
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // The adapter built in onCreate is attached here, because listView is only bound once
        // onCreateView has run.
        listView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement TitleChangeListener fails at attach time with a
            // ClassCastException carrying the activity's name.
            listener = (TitleChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // type has to be set before loadAborns below, since that query filters by it.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }

        // The adapter is created once per fragment instance and filled immediately, before any
        // view exists.
        adapter = new AbornListAdapter(getActivity());
        adapter.setItems(loadAborns());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setTitle(R.string.label_edit_aborn);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inflater.inflate(R.menu.aborn_edit, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aborn_list, container, false);
        ButterKnife.bind(this, view);
        // Rows cannot take focus, so the long press reaches the list and its ButterKnife handler.
        listView.setEmptyView(emptyView);
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Any PreferenceChangedEvent delivered through EventBus reloads the list on the main thread.
     */
    public void onEventMainThread(PreferenceChangedEvent response) {
        Logger.debug("onEventMainThread: PreferenceChangeEvent");
        reloadList();
    }

    @OnItemLongClick(R.id.aborn_list_listview)
    public boolean onItemLongClick(final int position) {
        // The ids 0 and 1 given here are the values the switch in the listener below matches on.
        MenuDialogFragment.DialogParams p = new MenuDialogFragment.DialogParams(getStringSafe(R.string.action));
        p.addItem(0, getStringSafe(R.string.edit));
        p.addItem(1, getStringSafe(R.string.remove));
        final MenuDialogFragment dialog = MenuDialogFragment.newInstance(p);
        dialog.setEntity(adapter.getItem(position));
        dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<AbornEntity>() {

            @Override
            public void onSubMenuItemSelected(int _position, AbornEntity entity) {
                dialog.dismiss();
                switch (_position) {
                    // The position is stored in selectedPosition before the dialog opens, because
                    // updateAborn reads the row to change from that index when the edit is
                    // submitted.
                    case 0:
                        /* edit */
                        self.selectedPosition = position;
                        showEditDialogFor(self, entity);
                        break;
                    // Deletion removes the entity through the manager, reloads the list, posts
                    // AbornChangedEvent and then reports through the host activity.
                    case 1:
                        /* delete */
                        ServiceLocator.getInstance().getAbornManager().removeAborn(entity);
                        reloadListFor(self);
                        EventBus.getDefault().post(new AbornChangedEvent());
                        listener.showMessage(getString(R.string.msg_removed));
                        break;
                }
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "");
        // Returning true marks the long press as consumed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the whole activity rather than popping a fragment.
                getActivity().finish();
                return true;
            case R.id.action_bar_menu_add:
                showAddDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * addAbornのファサードメソッド
     * @param r SubmitResult
     */
    static void addAbornFrom(AbornEditFragment self, AbornTextEditDialogFragment.SubmitResult r) {
        self.addAborn(r);
    }

    /**
     * showEditDialogのファサードメソッド
     * @param entity AbornEntity
     */
    static void showEditDialogFor(AbornEditFragment self, AbornEntity entity) {
        self.showEditDialog(entity);
    }

    /**
     * reloadListのファサードメソッド
     */
    static void reloadListFor(AbornEditFragment self) {
        self.reloadList();
    }

    /**
     * updateAbornのファサードメソッド
     * @param result 編集結果のオブジェクト
     */
    static void updateAbornFrom(AbornEditFragment self, AbornTextEditDialogFragment.SubmitResult result) {
        self.updateAborn(result);
    }

    /**
     * 一覧を再読込してアダプタに変更を通知する.
     */
    private void reloadList () {
        // The adapter's items are replaced with a fresh query of the manager, so entities changed
        // in place are re-read from storage.
        adapter.setItems(loadAborns());
        adapter.notifyDataSetChanged();
    }

    /**
     * 新しくあぼーんを追加して、アダプタにも反映させる.
     * @param r AbornTextEditDialogFragment.SubmitResultの値
     */
    private void addAborn (AbornTextEditDialogFragment.SubmitResult r) {
        // Stored under the fragment's type with the dialog's text, board id and flags.
        ServiceLocator.getInstance().getAbornManager().addAbornRule(type, r.text, r.boardId, r.regexp, r.chain, r.highlight);
        reloadList();
        // Posted after the reload so that other subscribers react to the stored rule set.
        EventBus.getDefault().post(new AbornChangedEvent());
    }

    /**
     * adapter上で選択されている位置のレコードを更新する.
     * @param r AbornTextEditDialogFragment.SubmitResultの値を収めたオブジェクト
     */
    private void updateAborn (AbornTextEditDialogFragment.SubmitResult r) {
        // Precondition: selectedPosition must be a valid row, set by the edit menu item. The
        // adapter's entity is changed in place and then passed to the manager.
        AbornEntity entity = adapter.getItem(selectedPosition);
        entity.setValue(r.text, r.regexp);
        entity.setBoard(r.boardId);
        entity.setChain(r.chain);
        entity.setHighlight(r.highlight);
        // Persisted first, then re-read by reloadList, so the list shows what the manager holds.
        ServiceLocator.getInstance().getAbornManager().updateAborn(entity);
        reloadList();
        EventBus.getDefault().post(new AbornChangedEvent());
    }

    private List<AbornEntity> loadAborns() { return ServiceLocator.getInstance().getAbornManager().getAbornsByType(this.type); }

    /** Container Activityは、メッセージを表示するためこれを実装しなければならない */
    public interface TitleChangeListener {
        /**
         * Used by this fragment to show the message after a rule is removed.
         */
        void showMessage(CharSequence message);
    }

}
