package app.view;

/**
 * Contract for showing a plain message or an error to the user.
 */
public interface MessageView {

	void showMessage(CharSequence text);

	void showError(CharSequence text);

}
