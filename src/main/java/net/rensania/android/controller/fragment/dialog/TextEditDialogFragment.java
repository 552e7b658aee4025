/*
 * Shows an edit dialog with a title and optional starting text and hands the entered text to a
 * listener. The title, initial text and listener are plain fields set through the setters, not
 * arguments, so they must be set before the dialog is shown. onCreateDialog reads them once while
 * building the view. Submit needs non-empty text when a listener is present, and cancel always
 * dismisses.
 */
package net.rensania.android.controller.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.rensania.android.R;

import org.apache.commons.lang3.StringUtils;

public class TextEditDialogFragment extends DialogFragment {

    @BindView(R.id.dialog_edit_text)
    protected EditText editText;

    private TextEditListener listener;
    private String initialText;
    private String title;

    public void setListener(TextEditListener listener) {
        this.listener = listener;
    }

    public void setInitialText(String text) {
        this.initialText = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface TextEditListener {
        void onSubmit(String text);

        void onCancel();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Touching outside the dialog does not close it, so it ends through its buttons; the
        // keyboard is requested when the window opens.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @OnClick(R.id.dialog_cancel)
    public void onClickCancel(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @OnClick(R.id.dialog_submit)
    public void onClickSubmit(View v) {
        // Without a context neither the toast nor getString can work, so the click is ignored.
        if (getContext() == null) {
            return;
        }
        String text = editText.getText().toString();
        if (listener != null) {
            // With a listener, empty text shows a toast and leaves the dialog open; with no
            // listener, the dialog closes whatever was typed.
            if (!StringUtils.isNotEmpty(text)) {
                Toast.makeText(getContext(), getString(R.string.msg_please_input), Toast.LENGTH_SHORT).show();
                return;
            }
            listener.onSubmit(text);
        }
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_text_edit, null);
        ButterKnife.bind(this, dialogView);

        builder.setTitle(title);
        // A null or empty initial text leaves the box with whatever the layout provides.
        if (StringUtils.isNotEmpty(initialText)) {
            editText.setText(initialText);
        }
        builder.setView(dialogView);
        return builder.create();
    }
}
