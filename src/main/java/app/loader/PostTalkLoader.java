/*
 * Posts a comment for one board and thread and turns the HTTP reply into callback calls. post
 * builds a PostTalkParam from the PostTalkInput, the stored preferences and the AuthManager
 * session, sends it with TalkPlatformClient on a new thread, and handles the reply on the main
 * thread. handleResponse wraps the reply in PostTalkResultData and branches on the status code.
 * The write key and write extend token in AppPreferences link successive posts: a 401 stores both,
 * a 200 and most error replies clear the token, and buildParam sends the token whenever one is
 * stored.
 */
package app.loader;

import app.manager.AuthManager;
import app.manager.ServiceLocator;
import app.settings.AppPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

import net.rensania.android.MainApplication;
import net.rensania.android.data.entity.PostTalkParam;
import net.rensania.android.data.entity.PostTalkResult;
import net.rensania.android.data.network.BaseHttpClient;
import net.rensania.android.data.network.TalkPlatformClient;
import net.rensania.android.util.HmacSigner;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class PostTalkLoader {

    private final PostTalkInput input;

    public PostTalkLoader(PostTalkInput sources) {
        this.input = sources;
    }

    /**
     * PostTalkResultに入力情報を付与
     */
    private PostTalkResultData buildResult(PostTalkResult r) {
        PostTalkResultData resultData = new PostTalkResultData();
        resultData.input = this.input;
        resultData.statusCode = r.getStatusCode();
        // The value -1 means there is no comment number; only parseCommentNumber, run for a 200
        // reply, replaces it.
        resultData.commentNumber = -1;
        resultData.body = r.getBody();
        resultData.writeKey = r.getWriteKey();
        // threadNumber takes the result's refresh token, which saveWriteKey later stores as the
        // write extend token.
        resultData.threadNumber = r.getRefreshToken();
        return resultData;
    }

    private PostTalkParam buildParam() {
        AppPreferences p = AppPreferences.getInstance();
        PostTalkParam.Builder builder = new PostTalkParam.Builder();
        // The sage flag maps to setAnonymous, the AuthManager session id is sent as the write key,
        // and the identity is empty when the login is not valid.
        builder.setBbs(this.input.boardCode)
                .setKey(this.input.threadNumber)
                .setFrom(this.input.name)
                .setMessage(this.input.body)
                .setSubject(this.input.title)
                .setMail(this.input.mail)
                .setAnonymous(this.input.sage)
                .setTalkApiSid(getWriteKey())
                .setAppKey(HmacSigner.defaultKey())
                .setUserAgent(MainApplication.getUserAgent())
                .setXTalkSid(getIdentity())
                .setXWriteKey(p.getTalkWriteKey());

        // WriteExtendToken
        if (p.hasTalkWriteExtendToken()) {
            builder.setRefreshToken(p.getTalkWriteExtendToken());
        }

        return builder.build();
    }

    private void handleResponse(PostTalkCallback callback, BaseHttpClient.HttpResponse httpResponse) {
        Logger.debug("<CONNECT> Fetch: code=" + httpResponse.code);

        PostTalkResult resultEntity = new PostTalkResult(httpResponse.code, httpResponse.body, httpResponse.headers);
        PostTalkResultData result = buildResult(resultEntity);

        switch (httpResponse.code) {
            case 200:
                // A successful post clears the extend token so that the next post does not send
                // it.
                AppPreferences.getInstance().clearTalkWriteExtendToken();

                // コメント番号を取得
                PostTalkResultData.runParseCommentNumber(result);
                callback.onSuccess(result);
                break;
            case 401:
                // The write key from this reply is stored before onUnauthorized is called, so a
                // retry through post picks it up in buildParam.
                saveWriteKey(result);
                callback.onUnauthorized(result);
                break;
            case 403:
                // A 403 starts a relogin through AuthManager before onForbidden is called.
                ServiceLocator.getInstance().getAuthManager().relogin();
                callback.onForbidden(result);
                break;
            case 400:
                // A 400 that carries an error message gets only onBadRequest with that text.
                // Without one there is no break, so it falls into the default branch and is
                // reported as a server error.
                if (resultEntity.hasErrorMessage()) {
                    callback.onBadRequest(resultEntity.getErrorMessage());
                    return;
                }
            default:
                // WriteExtendToken無効化
                AppPreferences.getInstance().clearTalkWriteExtendToken();
                // エラー処理
                PostTalkResultData.runParseErrorBody(result);
                callback.onServerError(result);
                break;
        }
    }

    /**
     * Receives errors signalled by the client call rather than HTTP error codes, and passes them
     * on unchanged.
     */
    private static void handleFailure(PostTalkCallback callback, Throwable error) {
        // 失敗
        Logger.warnf("Error to post talk. %s", error.toString());
        callback.onFailure(error);
    }

    /**
     * 書き込み専用キーをアプリに保存する
     */
    private void saveWriteKey(PostTalkResultData result) {
        // A blank key leaves both stored values untouched, but the caller still gets
        // onUnauthorized.
        if (StringUtils.isBlank(result.writeKey)) {
            Logger.warn("PostResLoader#saveWriteKey: WriteKey is blank.");
            return;
        }

        AppPreferences.getInstance().setTalkWriteKey(result.writeKey);
        // The result's threadNumber field, filled from the refresh token, becomes the extend token
        // that is sent with the next post.
        AppPreferences.getInstance().setTalkWriteExtendToken(result.threadNumber);
    }

    /**
     * 書き込みを行う
     *
     * @param callback 書き込み結果を受け取るcallback
     */
    public void post(PostTalkCallback callback) {
        // The null check comes before any work, so no request is sent without a receiver.
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        // パラメータ構築
        PostTalkParam param = buildParam();

        TalkPlatformClient client = new TalkPlatformClient();
        client.postComment(param).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpResponse -> handleResponse(callback, httpResponse), e -> handleFailure(callback, e));
    }

    /**
     * トーク書き込みのセッションを返す
     */
    protected String getWriteKey() {
        return ServiceLocator.getInstance().getAuthManager().getSessionId();
    }

    /**
     * トーク書き込みのidentityを返す
     */
    protected String getIdentity() {
        AuthManager storage = ServiceLocator.getInstance().getAuthManager();
        // Returns an empty string when the login is not valid, and otherwise the login entity's
        // session id.
        return storage.isLoginValid() ? storage.getLoginEntity()
                .getSessionId() : "";
    }

    public interface PostTalkCallback {
        void onBadRequest(String message);

        void onUnauthorized(PostTalkResultData result);

        void onServerError(PostTalkResultData result);

        void onFailure(Throwable error);

        void onForbidden(PostTalkResultData result);

        void onSuccess(PostTalkResultData result);
    }

    /**
     * Immutable post input; the constructor takes mail before body, which differs from the field
     * order.
     */
    public static class PostTalkInput {
        private final String boardCode;
        private final String threadNumber;
        private final String name;
        private final String body;
        private final String mail;
        private final String title;
        private final boolean sage;

        public PostTalkInput (String boardCode, String threadNumber, String name, String mail, String body, String title, boolean sage) {
            this.boardCode = boardCode;
            this.threadNumber = threadNumber;
            this.name = name;
            this.body = body;
            this.mail = mail;
            this.title = title;
            this.sage = sage;
        }

        public String getBoardCode() {
            return this.boardCode;
        }

        public String getThreadNumber() {
            return this.threadNumber;
        }
    }

    /**
     * Filled by buildResult. body starts as the raw reply and may be replaced by a parsed message.
     */
    public static class PostTalkResultData {
        private PostTalkInput input;
        private int statusCode;
        private int commentNumber;
        private String body;
        private String writeKey;
        private String threadNumber;

        /**
         * エラーのbodyをパースし、エラーメッセージを取得する
         */
        private void parseErrorBody() {
            // Falls back to HTTP error. plus the status code when the body is empty, is not valid
            // JSON, or lacks error.message.
            if (StringUtils.isEmpty(this.body)) {
                this.body = "HTTP error. " + this.statusCode;
                return;
            }
            Gson gson = new Gson();
            ErrorResponse errorEntity;
            try {
                errorEntity = gson.fromJson(this.body, ErrorResponse.class);
            } catch (JsonParseException e) {
                errorEntity = null;
            }
            if (errorEntity == null || errorEntity.error == null || errorEntity.error.message == null) {
                this.body = "HTTP error. " + this.statusCode;
                return;
            }
            this.body = errorEntity.error.message;
        }

        /**
         * コメント番号を取得する
         */
        private void parseCommentNumber() {
            // commentNumber stays -1 unless the body is non-empty JSON whose commentNumber string
            // is all digits; for example, 57 gives 57.
            if (StringUtils.isEmpty(this.body)) {
                return;
            }
            ThreadResponse resultEntity = new Gson().fromJson(this.body, ThreadResponse.class);

            if (StringUtils.isNumeric(resultEntity.commentNumber)) {
                this.commentNumber = Integer.parseInt(resultEntity.commentNumber);
            }
        }

        public String getBody() {
            return this.body;
        }

        public PostTalkInput getInput() {
            return this.input;
        }

        public int getCommentNumber() {
            return this.commentNumber;
        }

        /**
         * Static hooks that let the outer loader run the private parse methods.
         */
        static void runParseErrorBody(PostTalkResultData r) {
            r.parseErrorBody();
        }

        static void runParseCommentNumber(PostTalkResultData r) {
            r.parseCommentNumber();
        }
    }

    /**
     * Gson mapping for an error reply shaped as an error object holding a message, which
     * parseErrorBody reads.
     */
    class ErrorResponse implements Serializable {
        @com.google.gson.annotations.SerializedName("error")
        public ErrorDetail error;

        class ErrorDetail implements Serializable {
            @com.google.gson.annotations.SerializedName("message")
            public String message;
        }
    }

    /**
     * Gson mapping for a success reply; parseCommentNumber reads only commentNumber.
     */
    class ThreadResponse implements Serializable {
        @com.google.gson.annotations.SerializedName("boardCode")
        public String boardCode;

        @com.google.gson.annotations.SerializedName("threadNumber")
        public String threadNumber;

        @com.google.gson.annotations.SerializedName("commentNumber")
        public String commentNumber;
    }
}
