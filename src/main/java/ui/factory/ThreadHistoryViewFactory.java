/*
 * Adds nothing to ThreadFavoriteViewFactory; the history and aborn edit lists bind their rows
 * exactly as the favourite list does.
 */
package ui.factory;

import android.content.Context;

/**
 * Thread row of the history / aborn edit lists: the title only, as in the favourite edit list.
 */
public class ThreadHistoryViewFactory extends ThreadFavoriteViewFactory {

    public ThreadHistoryViewFactory(Context context) {
        super(context);
    }
}
