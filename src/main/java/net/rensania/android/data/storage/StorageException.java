/*
 * Checked exception with an optional message and no cause constructor.
 */
package net.rensania.android.data.storage;

public class StorageException extends Exception {

    public StorageException() {
    }

    public StorageException(String message) {
        super(message);
    }

}
