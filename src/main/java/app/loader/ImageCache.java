/*
 * Keeps a local file cache of images fetched by URL and reports each lookup to an ImageListener on
 * the main thread. load wraps a FetchTask in a FetchFuture and submits it to StorageExecutor. The
 * task returns an existing cache file, or, if fetching is allowed, checks Content-Length with a
 * HEAD request against the thumbnail size limit before downloading with GET into a temp file that
 * is then renamed to the cache file. When the task ends, FetchFuture.done turns its result or
 * exception into a FetchResult, and notifyListener posts it to the main-thread Handler, which
 * picks the listener method by status.
 */
package app.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.settings.AppPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

import app.di.StorageExecutor;

import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

/**
 * 画像のキャッシュをローカルに保存する
 */
public class ImageCache {

    /**
     * Single shared instance, created lazily under lock by getInstance.
     */
    private static ImageCache instance;
    private static Object lock = new Object();

    /**
     * Kept from the first getInstance call; contexts passed in later calls are ignored.
     */
    private Context context;
    private Handler mainHandler;
    /**
     * One OkHttpClient serves the HEAD and GET requests of every task.
     */
    private OkHttpClient httpClient;

    private ImageCache(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.httpClient = new OkHttpClient();
    }

    /**
     * UIスレッドの処理をインラインでポストする
     */
    private void notifyListener(final ImageListener listener, final FetchResult result) {
        // With no listener nothing is posted, although the task has still run and may have written
        // the cache file.
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // CACHED and EXISTS both reach onCached; a status without a case, such as
                // GOT_LENGTH, throws inside the posted Runnable on the main thread.
                switch (result.status) {
                    case CACHED:
                    case EXISTS:
                        listener.onCached(result.key, result.file);
                        break;
                    case NON_EXISTS:
                        listener.onMissing(result.key);
                        break;
                    case SIZEOVER:
                        listener.onOversize(result.key, result.size);
                        break;
                    case FAILED:
                        listener.onFailure(result.key, result.message);
                        break;
                    default:
                        throw new IllegalStateException("Invalid statement.");
                }
            }
        });
    }

    public static ImageCache getInstance(Context context) {
        // The null check sits inside the lock, so concurrent first calls create only one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ImageCache(context);
            }
        }
        return instance;
    }

    /**
     * キャッシュを確認し、なければ取得してlistenerに通知する
     */
    public void load(String url, boolean allowFetch, ImageListener listener) {
        // The FetchTask constructor resolves the cache paths on the caller's thread and throws
        // IllegalArgumentException there if that fails, before anything is submitted and without
        // any listener call.
        FetchTask task = new FetchTask(url, allowFetch, listener);
        FetchFuture future = new FetchFuture(task);
        // The work runs on the storage executor; the listener hears back only through
        // FetchFuture.done.
        StorageExecutor.getInstance().submit(future);
    }

    /**
     * Static bridge that lets the inner FetchFuture route a result to notifyListener of the given
     * cache.
     */
    static void dispatchResult(ImageCache cache, ImageListener listener, FetchResult result) {
        cache.notifyListener(listener, result);
    }

    enum FetchStatus {
        GOT_LENGTH, CACHED, EXISTS, SIZEOVER, NON_EXISTS, FAILED
    }

    /**
     * Outcome of one lookup. Status and key are always set, while size, file and message keep
     * their defaults of 0, null and an empty string unless a factory fills them.
     */
    static class FetchResult {
        private final FetchStatus status;
        private final String key;
        private long size = 0;
        private File file = null;
        private String message = "";

        private FetchResult(FetchStatus status, String key) {
            this.status = status;
            this.key = key;
        }

        /**
         * ファイルをキャッシュした
         */
        public static FetchResult cachedFile(String url, File file) {
            FetchResult result = new FetchResult(FetchStatus.CACHED, url);
            result.file = file;
            // The size is read from the file when the result is made, not when the listener runs.
            result.size = file.length();
            return result;
        }

        /**
         * ファイルが存在していた
         */
        public static FetchResult existingFile(String url, File file) {
            FetchResult result = new FetchResult(FetchStatus.EXISTS, url);
            result.file = file;
            result.size = file.length();
            return result;
        }

        /**
         * エラーが発生
         */
        public static FetchResult failure(String url, String message) {
            FetchResult result = new FetchResult(FetchStatus.FAILED, url);
            result.message = message;
            return result;
        }

        /**
         * ファイルをキャッシュした
         *
         * @param size ファイルサイズ
         */
        public static FetchResult cachedWithSize(String url, long size) {
            // Carries only the size from the HEAD check, with no file.
            FetchResult result = new FetchResult(FetchStatus.CACHED, url);
            result.size = size;
            return result;
        }

        /**
         * 対象がない
         */
        public static FetchResult missing(String url) {
            return new FetchResult(FetchStatus.NON_EXISTS, url);
        }

        /**
         * サイズオーバーです
         *
         * @param size ファイルサイズ
         */
        public static FetchResult oversize(String url, long size) {
            FetchResult result = new FetchResult(FetchStatus.SIZEOVER, url);
            result.size = size;
            return result;
        }
    }

    public interface ImageListener {
        void onFailure(String key, String message);

        void onCached(String key, File file);

        void onMissing(String key);

        void onOversize(String key, long size);
    }

    /**
     * done runs once the task has finished or been cancelled, and it turns either outcome into
     * exactly one listener notification.
     */
    private class FetchFuture extends FutureTask<FetchResult> {

        private FetchTask task;

        public FetchFuture(@NonNull FetchTask task) {
            super(task);
            this.task = task;
        }

        @Override
        protected void done() {
            super.done();

            try {
                // get does not block here because the task is already done. An exception thrown by
                // call, or a cancellation, surfaces here and becomes a FAILED result whose message
                // starts with Exception.
                FetchResult r = get();
                ImageCache.dispatchResult(ImageCache.this, task.listener, r);
            } catch (Exception e) {
                Logger.errorThrowable(e, "Failed to cache by exception.");
                ImageCache.dispatchResult(ImageCache.this, task.listener, FetchResult.failure(task.url, "Exception." + e.getMessage()));
            }
        }
    }

    /**
     * Callable that does the lookup for one URL. Its temp and target paths are fixed in the
     * constructor, and the temp path is derived from the URL with .temp appended.
     */
    private class FetchTask implements Callable<FetchResult> {
        private final String url;
        private final boolean allowFetch;
        private final ImageListener listener;
        private File tempFile;
        private File targetFile;

        public FetchTask(String url, boolean allowFetch, ImageListener listener) {
            this.url = url;
            this.allowFetch = allowFetch;
            this.listener = listener;


            // 一時ファイルを作成
            try {
                tempFile = AppUtil.getThumbFile(url + ".temp", context);
                targetFile = AppUtil.getThumbFile(url, context);
            } catch (Exception e) {
                throw new IllegalArgumentException("url include invalid encode char.");
            }
        }

        /**
         * ストリームからファイルに保存する
         */
        private File saveStream(InputStream stream) {
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                bis = new BufferedInputStream(stream);
                bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                // The body is copied in 1024-byte chunks into the temp file, so a download that
                // fails midway never reaches the target path.
                byte[] buf = new byte[1024];
                int res;
                while ((res = bis.read(buf)) != -1) {
                    bos.write(buf, 0, res);
                }
                bos.flush();
                // The output stream is closed before the rename so all bytes are written out.
                // Setting it to null keeps the finally block from closing it a second time.
                closeQuietly(bos);
                bos = null;

                File savedFile = null;
                if (tempFile.exists()) {
                    tempFile.renameTo(targetFile);
                    savedFile = targetFile;
                    Logger.verbosef("Saved cache. path:%s", savedFile.getPath());
                }
                // Any exception while copying or renaming is logged and yields null, which
                // fetchImage reports as a failure.
                return savedFile;
            } catch (Exception e) {
                Logger.errorThrowable(e, "Failed to save cache image.");
            } finally {
                closeQuietly(bos);
                closeQuietly(bis);
            }

            return null;
        }

        private void closeQuietly(Closeable c) {
            if (c == null) return;
            try {
                c.close();
            } catch (IOException e) {
                Logger.warnThrowableFormat(e, "Failed to close stream.");
            }
        }

        /**
         * ファイルをダウンロードする
         */
        private FetchResult fetchImage() {
            Response res = null;
            try {
                Request req = new Request.Builder().url(url).build();
                res = ImageCache.this.httpClient.newCall(req).execute();
                // Only status 200 counts as success; any other code, including 304 or 206, becomes
                // a FAILED result.
                if (res.code() != 200) {
                    return FetchResult.failure(url, String.format("Failed to fetch. Invalid code:%d", res.code()));
                }

                // 画像かどうかを確認
                String contentType = res.header("Content-Type");
                // Bodies whose Content-Type does not start with image/ are rejected before
                // anything is written.
                if (!contentType.startsWith("image/")) {
                    return FetchResult.failure(url, String.format("Failed to fetch. Invalid Content-type:%s", contentType));
                }

                // ファイルに保存
                InputStream stream = res.body().byteStream();
                File cachedFile = saveStream(stream);
                if (cachedFile == null) {
                    return FetchResult.failure(url, "Failed to cache.");
                }

                return FetchResult.cachedFile(url, cachedFile);
            } catch (IOException e) {
                Logger.warnThrowableFormat(e, "Failed to fetch image by IOException.");
                return FetchResult.failure(url, "Failed to fetch by Exception. " + e.getMessage());
            } finally {
                if (res != null) {
                    res.close();
                }
            }
        }

        /**
         * HEADメソッドでレスポンスヘッダのを確認
         */
        private FetchResult fetchHeader() {
            Response res = null;
            try {
                Request req = new Request.Builder().url(url).method("HEAD", null).build();
                res = ImageCache.this.httpClient.newCall(req).execute();
                if (res.code() != 200) {
                    return FetchResult.failure(url, String.format("Failed to fetch HEAD method. Invalid code:%d", res.code()));
                }

                String length = res.header("Content-Length");
                Logger.verbosef("fetch Content-Length:%s url:%s ", length, url);
                // Content-Length must be present and made only of digits, so a missing header or a
                // value like 12.5 fails the lookup.
                if (StringUtils.isEmpty(length) || !StringUtils.isNumeric(length)) {
                    return FetchResult.failure(url, "Failed to get Content-Length.");
                } else {
                    // The preference is multiplied by 1024. With a setting of 200 the limit is
                    // 204800 bytes, so a Content-Length of 204800 passes and 204801 is reported as
                    // SIZEOVER.
                    int maxCache = AppPreferences.getInstance().getThumbnailMaxSize();
                    maxCache *= 1024;
                    long size = Long.parseLong(length);
                    if (size <= maxCache) {
                        return FetchResult.cachedWithSize(url, size);
                    } else {
                        return FetchResult.oversize(url, size);
                    }
                }

            } catch (IOException e) {
                return FetchResult.failure(url, "Failed to fetch HEAD method by IOException. " + e.getMessage());
            } finally {
                if (res != null) {
                    res.close();
                }
            }
        }

        @Override
        public FetchResult call() throws Exception {
            // A file already at the target path is returned without any network call, even when
            // allowFetch is false.
            if (targetFile.exists()) {
                // 既にあるので取得しない
                return FetchResult.existingFile(url, targetFile);
            }

            // Without permission to fetch, a cache miss ends here as NON_EXISTS and no request is
            // made.
            if (!allowFetch) {
                return FetchResult.missing(url);
            }

            FetchResult result = fetchHeader();
            // The HEAD result only gates the download. SIZEOVER or FAILED is returned as it is,
            // and the CACHED size result is dropped in favour of the GET result, so a file is
            // downloaded only after a passing HEAD check.
            switch (result.status) {
                case SIZEOVER:
                case FAILED:
                    return result;
                default:
                    return fetchImage();
            }
        }
    }
}
