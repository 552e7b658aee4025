/*
 * Single method with no arguments or result, so any state it needs lives in the implementation.
 */
package app.view;

/**
 * Action run once the user confirms a dialog.
 */
public interface ConfirmAction {
    void onConfirm();
}
