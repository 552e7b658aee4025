/*
 * OkHttp calls wrapped in RxJava Singles, all running on one shared OkHttpClient. newRequest adds
 * the User-Agent and request runs the call when subscribed. execute reads the whole body into a
 * string with the configured charset, and requireSuccess turns non-2xx codes into errors.
 * Subclasses build their endpoints from these pieces.
 */
package net.rensania.android.data.network;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import config.CharsetConfig;

import io.reactivex.Single;

import net.rensania.android.MainApplication;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain HTTP client (OkHttp) wrapped in Rx Singles. Bodies are decoded with the configured
 * charset.
 */
public class BaseHttpClient {

    /**
     * Created on first use and shared by every instance and subclass, so all clients use the same
     * connections and timeouts.
     */
    private static OkHttpClient sharedClient;

    private final CharsetConfig config;

    public BaseHttpClient(CharsetConfig config) {
        this.config = config;
    }

    /**
     * Synchronized so two threads asking at once cannot build two clients.
     */
    protected static synchronized OkHttpClient getClient() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sharedClient;
    }

    /**
     * GETs the URL and emits the body; any status other than 2xx is an error.
     */
    public Single<String> requestBody(String url) {
        // A non-2xx code becomes an IOException error, so subscribers only ever see the body of a
        // success.
        return request(newRequest(url).get().build())
                .map(BaseHttpClient::requireSuccess)
                .map(response -> response.body);
    }

    /**
     * A request builder with the app's User-Agent.
     */
    protected Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        // The header is left off when the app has no User-Agent.
        String ua = MainApplication.getUserAgent();
        if (ua != null) {
            builder.header("User-Agent", ua);
        }
        return builder;
    }

    /**
     * Runs the request when subscribed and emits the response whatever its status.
     */
    protected Single<HttpResponse> request(Request request) {
        // Deferred, so nothing goes out until subscription and again on each resubscribe;
        // IOExceptions from execute reach the subscriber as onError.
        return Single.fromCallable(() -> execute(request));
    }

    private HttpResponse execute(Request request) throws IOException {
        // try-with-resources closes the response even when reading the body fails.
        try (Response response = getClient().newCall(request).execute()) {
            HttpResponse result = new HttpResponse();
            result.code = response.code();
            result.headers = response.headers().toMultimap();
            ResponseBody body = response.body();
            // Reads the whole body into memory and decodes it with the configured charset; an
            // unknown charset name throws here. A missing body becomes "".
            result.body = body == null ? "" : new String(body.bytes(), Charset.forName(config.getCharset()));
            return result;
        }
    }

    protected static HttpResponse requireSuccess(HttpResponse response) throws IOException {
        // Only 200 to 299 pass; a 304 or a redirect left unfollowed is an error here, which is why
        // getBbsMenu checks 304 first.
        if (response.code < 200 || response.code >= 300) {
            throw new IOException("HTTP error. " + response.code);
        }
        return response;
    }

    /**
     * Status code, decoded body and headers (names as sent) of one response.
     */
    public static class HttpResponse {
        public int code;
        public String body;
        public Map<String, List<String>> headers;
    }
}
