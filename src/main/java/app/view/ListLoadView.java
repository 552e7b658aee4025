package app.view;

/**
 * Single-method contract for requesting items with a mode, an indicator and a ConfirmAction.
 */
public interface ListLoadView {

	void loadItems(int mode, int indicator, ConfirmAction action);

}
