/*
 * Extends the zoomable image view with two optional listeners. Both zoom steps and the end of zoom
 * animations report the scale, so the zoom listener may hear the same final value twice. Flings
 * are sorted by their stronger velocity axis and reported only at base scale, and the library's
 * own fling handling always runs afterwards.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * ImageViewTouch with the two hooks the image viewer needs and the published library lacks: a
 * listener told every zoom step, and a listener told which way the image was flung while it is
 * not zoomed in (the viewer closes on a vertical fling).
 */
public class ZoomImageViewTouch extends ImageViewTouch {

    /** Told the current scale whenever the zoom changes. */
    public interface OnZoomListener {
        void onZoomChanged(float currentScale);
    }

    /** Told the direction of a fling made while the image is not zoomed in. */
    public interface OnFlingListener {
        void onFlingUp();

        void onFlingDown();

        void onFlingLeft();

        void onFlingRight();
    }

    private OnZoomListener zoomListener;
    private OnFlingListener flingListener;

    public ZoomImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setZoomListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    public void setFlingListener(OnFlingListener listener) {
        this.flingListener = listener;
    }

    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);
        if (zoomListener != null) {
            zoomListener.onZoomChanged(scale);
        }
    }

    @Override
    protected void onZoomAnimationCompleted(float scale) {
        super.onZoomAnimationCompleted(scale);
        // Reported again at the end of an animated zoom, so the listener sees the settled scale.
        if (zoomListener != null) {
            zoomListener.onZoomChanged(scale);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only an image at (or below) its base scale reports flings; a zoomed one pans instead.
        if (flingListener != null && getScale() <= 1f) {
            // Ties go to the vertical axis. Example: velocityX 900 with velocityY -900 reports
            // onFlingUp, while velocityX 900 with velocityY 500 reports onFlingRight.
            if (Math.abs(velocityY) >= Math.abs(velocityX)) {
                if (velocityY < 0) {
                    flingListener.onFlingUp();
                } else {
                    flingListener.onFlingDown();
                }
            } else if (velocityX < 0) {
                flingListener.onFlingLeft();
            } else {
                flingListener.onFlingRight();
            }
        }
        // super runs whether or not a listener was told, and its result is what this method
        // returns.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
