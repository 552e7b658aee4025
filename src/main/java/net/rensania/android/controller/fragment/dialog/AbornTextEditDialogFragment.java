/*
 * Shows a dialog for entering a filter text with a regular-expression flag, chain and highlight
 * flags and a board scope, and hands the entries to an OnSubmitListener. Callers set the initial
 * values through the setters before showing it. onCreateDialog copies those fields into the bound
 * views once. From then on the views hold the state: submit reads them back, validates the text,
 * turns the checked radio button into a board id and builds a SubmitResult. Checking highlight
 * clears and locks the chain checkbox. A child board-selector dialog fills in the id used by the
 * select-board radio.
 */
package net.rensania.android.controller.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.manager.CategoryManager;
import app.manager.ServiceLocator;

import java.util.regex.Pattern;

import net.rensania.android.R;
import net.rensania.android.model.entity.BoardEntity;

import org.apache.commons.lang3.StringUtils;

public class AbornTextEditDialogFragment extends DialogFragment {
    @BindView(R.id.dialog_edit_text) protected EditText textValue;
    @BindView(R.id.dialog_checkbox_regexp) protected CheckBox checkboxRegexp;
    @BindView(R.id.dialog_checkbox_chain) protected CheckBox checkboxChain;
    @BindView(R.id.dialog_checkbox_highlight) protected CheckBox checkboxHighlight;
    @BindView(R.id.dialog_radio_all) protected RadioButton radioAllBoard;
    @BindView(R.id.dialog_radio_current) protected RadioButton radioCurrentBoard;
    @BindView(R.id.dialog_radio_select) protected RadioButton radioSelectBoard;

    /**
     * Initial values only: the setters write these fields and onCreateDialog reads them once, so a
     * change after the dialog is built does not reach the views.
     */
    private String title;
    private String text;
    private boolean regexp = false;
    private boolean chain = false;
    private boolean highlight = false;
    private boolean allBoard = true;
    /**
     * Looked up in CategoryManager when the dialog is built; if no board is found, the
     * current-board radio is hidden and can never supply this id.
     */
    private String currentBoardId = "";
    /**
     * Stays empty until the user picks a board in the selector, so submitting with the select
     * radio checked before any pick sends an empty board id.
     */
    private String selectedBoardId = "";
    /**
     * The defaults are both false: empty text is rejected and the highlight checkbox is disabled
     * unless the caller passes other options.
     */
    private FilterOptions filter = new FilterOptions();

    private OnSubmitListener listener;

    /**
     * With highlight on, chain is unchecked and disabled. With highlight off, chain is only
     * re-enabled and its check is not restored, so checking and then unchecking highlight leaves a
     * previously checked chain unchecked.
     */
    private void updateChainState(boolean highlighted) {
        if (highlighted) {
            checkboxChain.setChecked(false);
            checkboxChain.setEnabled(false);
        } else {
            checkboxChain.setEnabled(true);
        }
    }

    /**
     * Opens the board picker as a child dialog. A pick relabels the select radio and stores the
     * id; cancelling keeps whatever was picked before.
     */
    private void showBoardSelector() {
        SelectBoardDialogFragment fragment = new SelectBoardDialogFragment();
        fragment.setListener(new SelectBoardDialogFragment.BoardSelectListener() {
            @Override
            public void onBoardSelected(String boardId, String boardName) {
                radioSelectBoard.setText(getString(R.string.select_board_with_arg1, boardName));
                selectedBoardId = boardId;
            }

            @Override
            public void onCancel() {

            }
        });
        fragment.show(getChildFragmentManager(), null);
    }

    public void setAllBoard(boolean allBoard) {
        this.allBoard = allBoard;
    }

    public void setChain(boolean chain) {
        this.chain = chain;
    }

    public void setCurrentBoardId(String boardId) {
        this.currentBoardId = boardId;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public void setFilter(FilterOptions filter) {
        this.filter = filter;
    }

    public void setRegexp(boolean regexp) {
        this.regexp = regexp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taps outside the dialog do not close it, and the soft keyboard is requested as visible
        // when the window opens.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @OnClick(R.id.dialog_cancel)
    public void onClickCancel(View view) {
        // The listener is optional; the dialog closes either way.
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @OnClick(R.id.dialog_submit)
    public void onClickSubmit(View view) {
        // Returns without dismissing when the fragment has no context, so a click after detach
        // does nothing.
        Context context = getContext();
        if (context == null)
            return;
        String text = textValue.getText().toString();
        // Without a listener, all validation is skipped and the dialog simply closes.
        if (listener != null) {
            // The EditText gives a non-null string, so this only catches "". With allowEmpty false
            // and an empty field, a toast is shown and the dialog stays open for correction.
            if (!filter.isAllowEmpty() && !StringUtils.isNotEmpty(text)) {
                Toast.makeText(context, getString(R.string.msg_please_input), Toast.LENGTH_SHORT).show();
                return;
            }
            // The compiled pattern is discarded; compiling only checks the syntax. For example,
            // "(abc" throws, shows the invalid-regexp toast and keeps the dialog open.
            if (checkboxRegexp.isChecked()) {
                try {
                    Pattern.compile(text, Pattern.CASE_INSENSITIVE);
                } catch (Exception e) {
                    Toast.makeText(context, getString(R.string.msg_invalid_regexp), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Stays empty when the all-board radio, or no radio, is checked.
            String boardId = "";
            if (radioCurrentBoard.isChecked()) {
                boardId = currentBoardId;
            } else if (radioSelectBoard.isChecked()) {
                boardId = selectedBoardId;
            }
            // Every value comes from the views as they are now, not from the fields set before
            // showing.
            listener.onSubmit(new SubmitResult(text, checkboxRegexp.isChecked(), boardId, checkboxChain.isChecked(), checkboxHighlight.isChecked()));
        }
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_aborn_text_edit, null);
        // Binding must happen before any bound view field is touched below.
        ButterKnife.bind(this, layout);

        builder.setTitle(title);
        CategoryManager cacheStorage = ServiceLocator.getInstance().getCategoryManager();
        // Null or empty text leaves the EditText with its layout content.
        if (StringUtils.isNotEmpty(text)) {
            textValue.setText(text);
        }
        checkboxRegexp.setChecked(regexp);
        checkboxChain.setChecked(chain);
        checkboxHighlight.setChecked(highlight);
        // The highlight check state is still applied even when the box is disabled, so a disabled
        // box can show as checked.
        checkboxHighlight.setEnabled(filter.isHighlightAvailable());
        // The listener is attached after setChecked above, so that initial check does not fire it;
        // the explicit updateChainState call below applies the same rule to the starting state.
        checkboxHighlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateChainState(isChecked);
            }
        });
        updateChainState(highlight);

        // Only the all-board radio is set from a field; the other radios keep their layout state.
        radioAllBoard.setChecked(allBoard);
        BoardEntity currentBoard = cacheStorage.getBoard(currentBoardId);
        if (currentBoard != null) {
            radioCurrentBoard.setVisibility(View.VISIBLE);
            radioCurrentBoard.setText(getString(R.string.current_board_with_arg1, currentBoard.getName()));
        } else {
            radioCurrentBoard.setVisibility(View.GONE);
        }
        // Runs on every click of the select radio, even when it is already checked, so the user
        // can pick again.
        radioSelectBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBoardSelector();
            }
        });

        builder.setView(layout);
        return builder.create();
    }

    /**
     * Fluent options: each setter returns the same instance, and create() is equivalent to the
     * constructor.
     */
    public static class FilterOptions {
        private boolean allowEmpty = false;
        private boolean highlightAvailable = false;

        public static FilterOptions create() {
            return new FilterOptions();
        }

        public boolean isAllowEmpty() {
            return allowEmpty;
        }

        public boolean isHighlightAvailable() {
            return highlightAvailable;
        }

        public FilterOptions setAllowEmpty(boolean allowEmpty) {
            this.allowEmpty = allowEmpty;
            return this;
        }

        public FilterOptions setHighlightAvailable(boolean highlightAvailable) {
            this.highlightAvailable = highlightAvailable;
            return this;
        }
    }

    public interface OnSubmitListener {
        void onSubmit(SubmitResult result);

        void onCancel();
    }

    /**
     * A snapshot of the dialog's views at submit time, exposed as public fields.
     */
    public class SubmitResult {
        public String text;
        public boolean regexp;
        public String boardId;
        public boolean chain;
        public boolean highlight;

        public SubmitResult(String text, boolean regexp, String boardId, boolean chain, boolean highlight) {
            this.text = text;
            this.regexp = regexp;
            this.boardId = boardId;
            this.chain = chain;
            this.highlight = highlight;
        }
    }
}
