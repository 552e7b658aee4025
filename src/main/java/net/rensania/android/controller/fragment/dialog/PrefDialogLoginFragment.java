/*
 * Shows a login dialog with user and password fields and a logout button, and reports the user's
 * choice to the fragment that opened it. newInstance packs the initial values into the arguments
 * bundle. onCreateDialog inflates and binds the layout and copies those arguments into fields, and
 * onActivityCreated, which runs later, pushes the fields into the views. Both buttons call the
 * listener taken from the target fragment in onAttach, pass back the type string unchanged, and
 * then dismiss the dialog.
 */
package net.rensania.android.controller.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.rensania.android.R;

import org.apache.commons.lang3.StringUtils;

public class PrefDialogLoginFragment extends DialogFragment {

    @BindView(R.id.dialog_title)
    TextView textTitle;

    private String title;

    @BindView(R.id.dialog_user_edit)
    EditText editUser;
    @BindView(R.id.dialog_password_edit)
    EditText editPassword;

    private String user;
    private String password;
    private boolean enableLogout;

    @BindView(R.id.dialog_logout)
    Button buttonLogout;

    private LoginListener listener;
    /**
     * Returned unchanged with each callback, so the listener can tell which dialog the callback
     * came from.
     */
    private String type;

    public interface LoginListener {
        void onLogin(String type, String user, String password);
        void onLogout(String type);
    }

    /**
     * Values travel in the arguments bundle rather than in fields, so a fragment re-created by the
     * system from its arguments gets them back; a null user or password leaves the matching box
     * empty.
     */
    public static PrefDialogLoginFragment newInstance(String title, String user, String password, boolean enableLogout, String type) {
        PrefDialogLoginFragment fragment = new PrefDialogLoginFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("user", user);
        args.putString("password", password);
        args.putBoolean("enableLogout", enableLogout);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fields were filled in onCreateDialog, which the fragment lifecycle runs before this
        // method, so both the bound views and the values are ready here.
        textTitle.setText(title);
        if (StringUtils.isNotEmpty(user)) {
            editUser.setText(user);
        }
        if (StringUtils.isNotEmpty(password)) {
            editPassword.setText(password);
        }
        buttonLogout.setEnabled(enableLogout);
        // Asks for the soft keyboard to be shown as soon as the dialog window opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The caller must call setTargetFragment with a fragment that implements LoginListener
        // before showing the dialog; a missing target, or one of another type, fails here with
        // IllegalStateException before any view exists.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof LoginListener) {
            listener = (LoginListener)targetFragment;
            return;
        }
        throw new IllegalStateException("Invalid caller");
    }

    @OnClick(R.id.dialog_login)
    protected void onClickLogin(View v) {
        // Both values are sent exactly as typed, empty strings included; no check is made here.
        String user = editUser.getText().toString();
        String password = editPassword.getText().toString();
        listener.onLogin(type, user, password);
        dismiss();
    }

    @OnClick(R.id.dialog_logout)
    protected void onClickLogout(View v) {
        listener.onLogout(type);
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.pref_dialog_login, null);
        builder.setView(dialogView);
        // Fills the bound view fields and wires both click handlers before the views are used in
        // onActivityCreated.
        ButterKnife.bind(this, dialogView);

        // Without arguments, for example when the fragment was not made through newInstance, every
        // field keeps its default: null strings and enableLogout false.
        Bundle arg = getArguments();
        if (arg != null) {
            title = arg.getString("title");
            user = arg.getString("user");
            password = arg.getString("password");
            enableLogout = arg.getBoolean("enableLogout");
            type = arg.getString("type");
        }
        return builder.create();
    }
}
