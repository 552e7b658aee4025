/*
 * Lets the user pick a board from a list that can be filtered. onCreateDialog inflates the content
 * view, binds it, sets up the RecyclerView and hooks the query box. onCreateView hands back that
 * same view, so onViewCreated runs with it and starts the first load of all boards. Each change to
 * the query runs a local search, or a full load when the box is empty, and every result passes
 * through onBoardsLoaded into one shared adapter. Picking a board or pressing cancel notifies the
 * optional listener and dismisses the dialog.
 */
package net.rensania.android.controller.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.di.ServiceModule;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.data.entity.Board5chEntity;
import net.rensania.android.util.Logger;

import app.adapter.BoardListAdapter;

import core.RequestCallbacks;

import usecase.BoardQuery;

import app.thread.BoardList;

import util.ViewUtils;

import org.apache.commons.lang3.StringUtils;

public class SelectBoardDialogFragment extends DialogFragment {
    @BindView(R.id.edit_query) protected EditText editQueryView;
    @BindView(R.id.recycler_view) protected RecyclerView recyclerView;

    private BoardListAdapter adapter;

    /**
     * Built in onCreateDialog and returned from onCreateView; the dialog lifecycle calls
     * onCreateDialog first, so the view is set by then.
     */
    private View contentView;

    /**
     * Optional; every use of it checks for null first.
     */
    private BoardSelectListener listener;

    public void setListener(BoardSelectListener listener) {
        this.listener = listener;
    }

    public interface BoardSelectListener {
        void onBoardSelected(String title, String url);
        void onCancel();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @OnClick(R.id.dialog_cancel)
    public void onClickCancel(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.dialog_select_board, null);
        ButterKnife.bind(this, contentView);

        builder.setTitle(R.string.select_board);

        builder.setView(contentView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The divider takes its orientation from a fresh vertical LinearLayoutManager, which
        // matches the one set above, and its drawable from the theme attribute imgDivider.
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(),
                new LinearLayoutManager(getContext()).getOrientation());
        decoration.setDrawable(getContext().getDrawable(
                ViewUtils.getThemeResourceId(getContext(), R.attr.imgDivider)));
        recyclerView.addItemDecoration(decoration);

        editQueryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke starts a new query.
                searchBoards(s.toString());
            }
        });

        return builder.create();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returning the dialog's content view here, instead of inflating a new one, is what makes
        // onViewCreated fire for it.
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits until the view exists so that onBoardsLoaded can attach the adapter
        // to recyclerView.
        loadBoards();
    }

    private void loadBoards() {
        // Each call builds a new local use case over the local data source; errors are only logged
        // and leave the current list as it is.
        RequestCallbacks useCase = ServiceModule.provideLocalThread(
                ServiceModule.provideLocalDataSource(getContext()));
        useCase.setRequest(BoardQuery.BoardQueryFactory.all());
        useCase.setCallback(new RequestCallbacks.Callback<BoardQuery.BoardQueryResult>() {
            @Override
            public void onSuccess(BoardQuery.BoardQueryResult data) {
                BoardList boardList = data.getBoardList();
                onBoardsLoaded(boardList.getItems());
            }

            @Override
            public void onError() {
                Logger.warn("failed to load boards");
            }
        });
        useCase.execute();
    }

    private void searchBoards(String query) {
        // An empty query, for example after the box is cleared, shows the full list instead of
        // searching for nothing.
        if (StringUtils.isEmpty(query)) {
            loadBoards();
            return;
        }
        RequestCallbacks useCase = ServiceModule.provideLocalThread(
                ServiceModule.provideLocalDataSource(getContext()));
        useCase.setRequest(BoardQuery.BoardQueryFactory.search(query));
        useCase.setCallback(new RequestCallbacks.Callback<BoardQuery.BoardQueryResult>() {
            @Override
            public void onSuccess(BoardQuery.BoardQueryResult data) {
                BoardList boardList = data.getBoardList();
                onBoardsLoaded(boardList.getItems());
            }

            @Override
            public void onError() {
                Logger.warn("failed to load boards");
            }
        });
        useCase.execute();
    }

    private void onBoardsLoaded(List<Board5chEntity> boards) {
        // Results can arrive after the dialog has gone; without a context the adapter cannot be
        // built, so these results are dropped.
        if (getContext() == null || isDetached()) {
            Logger.info("already detached, return.");
            return;
        }
        // The adapter, with its click handler, is created on the first result and reused for every
        // later load or search.
        if (adapter == null) {
            adapter = new BoardListAdapter(getContext());
            adapter.setOnBoardClickListener(new BoardListAdapter.OnBoardClickListener() {
                @Override
                public void onBoardClick(String title, String url) {
                    if (listener != null) {
                        listener.onBoardSelected(title, url);
                    }
                    // Dismisses the dialog even when no listener is set.
                    dismiss();
                }
            });
        }
        adapter.setBoards(boards);
        // Assigned on every load because the first result is the one that creates the adapter.
        recyclerView.setAdapter(adapter);
    }
}
