/*
 * Submits a NamedThumbCleaner for the dat directory and the thread key to the shared
 * StorageExecutor, wrapped in a WrappedFutureTask whose listener turns success into an empty
 * ArticleResponse and failure into a logged onError.
 */
package usecase;

import android.content.Context;

import java.util.List;

import app.di.StorageExecutor;
import app.net.NamedThumbCleaner;
import app.net.WrappedFutureTask;

import core.RequestCallbacks;

import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

/**
 * Deletes the cached dat of one thread key on the storage executor; the callback runs on that
 * worker thread.
 */
public class ArticleRequest extends RequestCallbacks<ArticleRequest.ArticleRequestParams, ArticleRequest.ArticleResponse> {

    private final Context context;

    public ArticleRequest(Context context) {
        this.context = context;
    }

    @Override
    protected void executeUseCase(ArticleRequestParams request) {
        // Captured before submitting, so the listener uses the callback present when the request
        // started.
        final Callback<ArticleResponse> callback = getCallback();
        StorageExecutor.getInstance().submit(new WrappedFutureTask<>(
                new NamedThumbCleaner(AppUtil.getDatDir(context), request.threadKey),
                new WrappedFutureTask.TaskListener<List<String>>() {
                    @Override
                    public void onSuccess(List<String> deleted) {
                        // The list of deleted names is not passed on; callers only learn that the
                        // task finished.
                        if (callback != null) callback.onSuccess(new ArticleResponse());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Only the message is logged; the failure code is neither logged nor
                        // forwarded.
                        Logger.warnf("ArticleRequest delete error. %s", message);
                        if (callback != null) callback.onError();
                    }
                }));
    }

    public static final class ArticleRequestParams implements RequestValues {
        /**
         * Key whose cached files are removed, handed straight to the cleaner.
         */
        private final String threadKey;

        public ArticleRequestParams(String threadKey) {
            this.threadKey = threadKey;
        }
    }

    public static final class ArticleResponse {
    }
}
