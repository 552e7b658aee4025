/*
 * Message view that can also be told to hide its loading state.
 */
package app.contract;

public interface LoadingView extends MessageView {
    void hideLoading();
}
