/*
 * Builds a list-style menu dialog from a serializable parameter object kept in the fragment
 * arguments, and passes each pick, with its item id and the attached entity, to a listener.
 * newInstance stores the params and applies their cancelable flag. onCreateDialog reads them back,
 * feeds the rows and entity to a DialogMenuView and wraps it in an AlertDialog with an optional
 * title and message. Callers set the entity and listeners before showing the dialog, and onDismiss
 * runs the dismiss callback.
 */
package net.rensania.android.controller.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import menu.MenuModel;

import net.rensania.android.view.DialogMenuView;

/**
 * List menu dialog. Items come from DialogParams; a pick is reported with the item id and the
 * entity set by setEntity. Listener and entity are plain fields, not kept across recreation.
 */
public class MenuDialogFragment<T> extends DialogFragment {

    private static final String ARG_PARAMS = "menu_dialog_params";

    private T entity;
    private DialogMenuView.OnSelectSubMenuItemListener<T> listener;
    private Runnable onDismissListener;

    public static <T> MenuDialogFragment<T> newInstance(DialogParams params) {
        final MenuDialogFragment<T> fragment = new MenuDialogFragment<>();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_PARAMS, params);
        fragment.setArguments(args);
        // Cancelable is set on the fragment, so back presses and outside touches follow
        // params.cancelable.
        fragment.setCancelable(params.cancelable);
        return fragment;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public void setOnSelectListener(DialogMenuView.OnSelectSubMenuItemListener<T> listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(Runnable onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogParams params = (DialogParams) getArguments().getSerializable(ARG_PARAMS);
        if (params == null) {
            // Missing params yield an untitled menu with no rows, not a failure.
            params = new DialogParams(null);
        }

        final DialogMenuView menuView = new DialogMenuView(requireContext());
        // The entity is read only here, at creation, so setEntity must be called before the dialog
        // is shown for the rows to carry it.
        menuView.setMenuModel(new MenuModel<T>(params.items, entity));
        menuView.setOnSelectSubMenuItemListener(new DialogMenuView.OnSelectSubMenuItemListener<T>() {
            @Override
            public void onSubMenuItemSelected(int id, T t) {
                // The listener decides whether to dismiss.
                if (listener != null) {
                    listener.onSubMenuItemSelected(id, t);
                }
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // A null title or message leaves that part out of the dialog.
        if (params.title != null) {
            builder.setTitle(params.title);
        }
        if (params.message != null) {
            builder.setMessage(params.message);
        }
        builder.setView(menuView);
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether a pick listener calls dismiss or the user cancels.
        if (onDismissListener != null) {
            onDismissListener.run();
        }
    }

    /**
     * One menu row: the id handed to the listener and the label shown.
     */
    public static class MenuItem implements Serializable {
        /**
         * Serializable because the DialogParams holding these rows is stored in the arguments
         * Bundle.
         */
        private final int id;
        private final String label;

        public MenuItem(int id, String label) {
            this.id = id;
            this.label = label;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Title, optional message and the rows of the menu.
     */
    public static class DialogParams implements Serializable {
        private final String title;
        private final String message;
        private final boolean cancelable;
        /**
         * Rows keep the order in which they were added. Ids are not checked for duplicates, so two
         * rows may report the same id.
         */
        private final ArrayList<MenuItem> items = new ArrayList<>();

        public DialogParams(String title) {
            // The short form has no message and is cancelable.
            this(title, null, true);
        }

        public DialogParams(String title, String message, boolean cancelable) {
            this.title = title;
            this.message = message;
            this.cancelable = cancelable;
        }

        public void addItem(int id, String label) {
            items.add(new MenuItem(id, label));
        }

        public void addItems(List<? extends MenuItem> list) {
            // The given rows are appended to items; a null list throws NullPointerException.
            items.addAll(list);
        }
    }
}
