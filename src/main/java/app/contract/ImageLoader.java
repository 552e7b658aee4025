/*
 * Contract for loading images into ImageViewTouch targets, either directly or by URL with a nested
 * success-or-error callback, and for cancelling loads.
 */
package app.contract;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public interface ImageLoader {
    void loadInto(ImageViewTouch target);
    void cancelLoad();
    void loadImage(ImageViewTouch target, String url, ImageCallback callback);

    interface ImageCallback {
        void onSuccess();
        void onError();
    }
}
