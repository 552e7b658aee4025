package app.view;

/**
 * Single-method contract for switching a loading indicator on or off.
 */
public interface LoadingView {

	void setLoading(boolean o);

}
