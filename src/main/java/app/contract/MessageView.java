/*
 * Lifecycle contract for a view that can display a text message.
 */
package app.contract;

public interface MessageView extends Lifecycle {
    void showMessage(String text);
}
