/*
 * Checked exception that carries an integer response code alongside the wrapped cause of a failed
 * connection.
 */
package net.rensania.android.exception;

public class URLConnectionException extends Exception {
	private int responseCode;
	
	public URLConnectionException(int responseCode, Throwable e) {
		super(e);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
