/*
 * Checked exception for data source failures, optionally carrying the underlying cause.
 */
package net.rensania.android.data.source;

/**
 * Raised by a data source when nothing could be served or loading failed.
 */
public class DataSourceException extends Exception {

    public DataSourceException(String message) {
        super(message);
    }

    public DataSourceException(String message, Throwable cause) {
        super(message, cause);
    }

}
