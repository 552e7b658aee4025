/*
 * Turns AbsListView scroll-state changes into ScrollCallback calls, logging each: touch scroll
 * goes to onScrolling, fling to onFling and idle to onIdle. Changes are only logged while no
 * callback is set, and position updates through onScroll are ignored.
 */
package listeners;

import android.widget.AbsListView;

import net.rensania.android.util.Logger;

public class ScrollStateListener implements AbsListView.OnScrollListener {

    private ScrollCallback listener;
    public interface ScrollCallback {
        void onScrolling();
        void onFling();
        void onIdle();
    }

    public void setListener(ScrollCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // A state other than these three is neither logged nor forwarded.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                Logger.debug("onScrollListener FLING");
                if (listener != null) {
                    listener.onFling();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                Logger.debug("onScrollListener IDLE");
                if (listener != null) {
                    listener.onIdle();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Logger.debug("onScrollListener SCROLL");
                if (listener != null) {
                    listener.onScrolling();
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }
}
