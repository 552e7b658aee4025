/*
 * Receives the outcome of saveAsync or saveText: either success, or an error message.
 */
package app.storage;

public interface SaveCallback {
    void onSaved();
    void onError(String msg);
}
