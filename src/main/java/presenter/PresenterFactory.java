/*
 * Returns the given presenter unchanged after a null check, so a missing presenter fails where it
 * is handed over.
 */
package presenter;

import androidx.annotation.NonNull;

/**
 * Hands a presenter to the fragment that will hold it, failing fast on null.
 */
public final class PresenterFactory {

    private PresenterFactory() {
    }

    public static <T> T create(@NonNull T presenter) {
        if (presenter == null) {
            throw new NullPointerException("presenter is null");
        }
        return presenter;
    }
}
