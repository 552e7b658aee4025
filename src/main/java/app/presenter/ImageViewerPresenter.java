/*
 * Shows one image in a zoomable view and lets the user save it to the download folder. loadImage
 * draws the picture with Glide, from a local thumb file when one exists and is not a gif,
 * otherwise from the URL. It then attaches a long-press save listener and the fling listener. A
 * confirmed save stores the URL in imageUrl and calls cancelLoad, which checks a permission and
 * downloads on a new thread. Fling gestures post the fitToScreen flag on the EventBus.
 */
package app.presenter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.ImageView;

import app.contract.ImageLoader;
import app.response.FlagHolder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.bumptech.glide.Glide;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.rensania.android.R;
import net.rensania.android.controller.ImageViewerActivity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;
import net.rensania.android.view.ZoomImageViewTouch;

import org.apache.commons.lang3.StringUtils;

import permission.PermissionChecker;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * 画像表示Presenter
 */
public class ImageViewerPresenter implements ImageLoader {

    /**
     * Both fields hold the activity passed to the constructor; context is the one used for Glide,
     * Picasso and dialogs.
     */
    final Context context;
    final ImageViewerActivity activity;

    /**
     * Starts true; a fling down clears it and nothing in this class sets it back, so later
     * fling-ups post false too.
     */
    private boolean fitToScreen = true;

    /**
     * URL to save; set by ConfirmSaveListener just before cancelLoad, which does nothing while it
     * is null or empty.
     */
    String imageUrl;

    private ZoomImageViewTouch.OnFlingListener flingListener =  new ZoomImageViewTouch.OnFlingListener() {

        @Override
        public void onFlingUp() {
            postViewState();
        }

        @Override
        public void onFlingDown() {
            fitToScreen = false;
            postViewState();
        }

        @Override
        public void onFlingLeft() {
        }

        @Override
        public void onFlingRight() {
        }


    };
    private void postViewState() {
        EventBus.getDefault().post(new FlagHolder(fitToScreen));
    }

    public ImageViewerPresenter(ImageViewerActivity activity) {
        this.context = activity;
        this.activity = activity;
        this.activity.setPermissionListener(this);

    }

    /**
     * Returns the plain name if it is free, otherwise inserts "(n)" before the extension. For
     * example, if "a.jpg" exists, it tries "a(0).jpg", then "a(1).jpg". A name whose only dot is
     * the first character, or with no dot, keeps the whole name as base, uses an empty extension
     * and counts from 1.
     */
    private File uniqueFile(File folder, String filename) {
        File file = new File(folder, filename);
        if ( ! file.exists()) return file;

        int idxSuffix = filename.lastIndexOf(".");
        if (idxSuffix <= 0) {
            return uniqueIndexedFile(folder, filename, "", 1);
        } else {
            String base = filename.substring(0,idxSuffix);
            // The extension excludes the dot, which the format in uniqueIndexedFile adds back.
            String ext = filename.substring(idxSuffix+1);
            return uniqueIndexedFile(folder, base, ext, 0);
        }
    }

    /**
     * Recurses with index + 1 until a name is free, so each name already taken adds one stack
     * frame; only the File object is returned, nothing is created here.
     */
    private File uniqueIndexedFile(File folder, String base, String ext, int index) {
        String filename = String.format("%s(%d).%s", base, index, ext);
        File file = new File(folder, filename);
        if ( ! file.exists()) return file;
        return uniqueIndexedFile(folder, base, ext, index+1);
    }

    /**
     * Downloads imageUrl into the download folder. It returns with nothing saved when imageUrl is
     * null or empty or when the permission check with request code 1 fails; otherwise the network
     * and disk work runs on a new thread so the caller is not blocked.
     */
    @Override
    public void cancelLoad() {
        Logger.verbose("download url=" + imageUrl);
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }

        if (!PermissionChecker.getInstance().checkPermission(activity, 1)) {
            Logger.info("Permission is not granted.");
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                File file = null;
                FileOutputStream out = null;
                InputStream in = null;
                try {
                    // The name comes from the URL and is made unique in the download folder, so an
                    // existing file with that name is kept.
                    file = uniqueFile(AppUtil.getDownloadDir(), AppUtil.getFileNameFromUrl(imageUrl));
                    file.createNewFile();

                    URLConnection conn = null;
                    URL url = new URL(imageUrl);
                    conn = url.openConnection();
                    in = conn.getInputStream();
                    out = new FileOutputStream(file, false);
                    int i = 0;
                    // Copies one byte per read until read returns -1 at end of stream.
                    while ((i = in.read()) >= 0) {
                        out.write(i);
                    }
                    out.flush();
                    // An empty result counts as a failure: the file is deleted and the failure
                    // toast shown. A non-empty file is handed to the media scanner so it shows up
                    // in the device's media library.
                    if (file.length() != 0) {
                        Logger.infof("Saved image. %s bytes.", file.length());
                        if (activity != null) {
                            String[] path = {file.getPath()};
                            MediaScannerConnection.scanFile(activity, path, null, null);
                            activity.showToastResource(R.string.msg_complete_save_image);
                        }
                    } else {
                        Logger.warn("Failed to save image. 0 bytes.");
                        activity.showToastRes(R.string.msg_fail_save_image);
                        file.delete();
                    }
                } catch (Exception e) {
                    Logger.warnThrowableFormat(e, "Failed to save image.");
                    activity.showToastRes(R.string.msg_fail_save_image);
                } finally {
                    // Both streams are closed however the download ended; either may still be null
                    // if an earlier step threw.
                    AppUtil.closeQuietly(in);
                    AppUtil.closeQuietly(out);

                }
            }
        }).start();
    }

    /**
     * Shows the abort drawable, fitted centered into the thumbnail dimension, instead of a photo,
     * and still attaches the fling listener. The view must be a ZoomImageViewTouch, since it is
     * cast to one.
     */
    @Override
    public void loadInto(ImageViewTouch imageView) {
        if (imageView == null) return;
        imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        Picasso.with(context)
                .load(R.drawable.image_abort)
                .resizeDimen(R.dimen.thread_res_thumbnail_dim, R.dimen.thread_res_thumbnail_dim)
                .centerInside()
                .into(imageView);
        ((ZoomImageViewTouch) imageView).setFlingListener(flingListener);
    }


    @Override
    public void loadImage(final ImageViewTouch imageView, final String url, final ImageLoader.ImageCallback callback) {
        File file = null;
        try {
            // getThumbFile may throw; that is logged and treated like a missing file, which sends
            // the load to the URL branch.
            file = AppUtil.getThumbFile(url, context);
        } catch (Exception e) {
            Logger.debug("Original image cache not found. " + url);
        }

        // A local file is used only when it exists and its path does not end in .gif; gifs and
        // misses load from the URL.
        if (file != null && file.exists() && !file.getAbsolutePath().endsWith(".gif")) {
            Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<File, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (callback != null) callback.onError();
                        // Returning false lets Glide carry on with its default handling, so the
                        // target still receives the result or error.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The drawable is cached through AppUtil only when a callback was given.
                        if (callback != null) {
                            AppUtil.cacheDrawable(context, url, resource);
                            callback.onSuccess();
                        }
                        return false;
                    }

                })
                .into(new GlideDrawableImageViewTarget(imageView));
        } else {
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (callback != null) callback.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (callback != null) {
                            AppUtil.cacheDrawable(context, url, resource);
                            callback.onSuccess();
                        }
                        return false;
                    }

                })
                .into(new GlideDrawableImageViewTarget(imageView));
        }
        // The save listener is set whether or not the load succeeds and captures this url for the
        // confirm dialog.
        imageView.setLongClickable(true);
        imageView.setOnLongClickListener(new SaveLongClickListener(this, url));
        ((ZoomImageViewTouch) imageView).setFlingListener(flingListener);

    }

}
