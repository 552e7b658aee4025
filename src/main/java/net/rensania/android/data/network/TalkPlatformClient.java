/*
 * Talk platform client that builds each endpoint on the shared BaseHttpClient. Reads (search,
 * bbsmenu, reactions) fail on non-2xx codes and are parsed with Gson. Posting a comment returns
 * the raw response for the caller to judge. The bbsmenu fetch is conditional on the Last-Modified
 * value the previous menu carried.
 */
package net.rensania.android.data.network;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import config.CharsetConfig;

import io.reactivex.Single;

import net.rensania.android.data.entity.BbsMenuEntity;
import net.rensania.android.data.entity.PostTalkParam;
import net.rensania.android.data.entity.SearchResultThreads;
import net.rensania.android.data.entity.ThreadReactionsJson;
import net.rensania.android.util.Const;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

/**
 * Client of the talk platform API (JSON, UTF-8) on Const.apiHost.
 */
public class TalkPlatformClient extends BaseHttpClient {

    private static final String ENCODING = "UTF-8";
    /**
     * Content type for the reaction POST body, whose text arrives already url-encoded.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    static final String bbsMenuUrl = String.format("%s/%s/bbsmenu", Const.apiHost, "v1");
    static final String searchUrl = String.format("%s/%s/search", Const.apiHost, "v1");
    static final String reactionsUrl = String.format("%s/%s/reactions", Const.apiHost, "v1");

    public TalkPlatformClient() {
        super(CharsetConfig.create().withCharset(ENCODING));
    }

    /**
     * GET {api}/v1/search?q=keyword&limit=limit
     */
    public Single<SearchResultThreads> searchThreads(String keyword, int limit) {
        // The keyword is url-encoded, so "a b" goes out as "a+b"; a null keyword searches for "".
        String url = String.format("%s?q=%s&limit=%d", searchUrl, encode(keyword), limit);
        return request(newRequest(url).get().build())
                .map(BaseHttpClient::requireSuccess)
                .map(response -> new Gson().fromJson(response.body, SearchResultThreads.class));
    }

    /**
     * POST the form of the param to Const.bbsCgiUrl with its headers. Every status comes back as
     * a response; the caller reads the code.
     */
    public Single<HttpResponse> postComment(PostTalkParam param) {
        // Form fields are encoded as UTF-8.
        FormBody.Builder form = new FormBody.Builder(java.nio.charset.Charset.forName(ENCODING));
        for (Map.Entry<String, String> entry : param.getRequestParams().entrySet()) {
            // Null parameter values are sent as empty fields instead of being dropped.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // Starts from newRequest, so the default User-Agent is set first.
        Request.Builder builder = newRequest(Const.bbsCgiUrl).post(form.build());
        for (Map.Entry<String, String> entry : param.getRequestHeaders().entrySet()) {
            // Headers with null values are skipped; header replaces the value of the same name, so
            // the param can override the User-Agent.
            if (entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        // No requireSuccess here: error codes come back as responses too.
        return request(builder.build());
    }

    /**
     * GET {api}/v1/bbsmenu, with If-Modified-Since when lastModified is given. A 304 gives a menu
     * without categories; the Last-Modified header is kept in lastModifyHeader.
     */
    public Single<BbsMenuEntity> getBbsMenu(String lastModified) {
        Request.Builder builder = newRequest(bbsMenuUrl).get();
        // Without a stored Last-Modified the menu is fetched unconditionally.
        if (StringUtils.isNotEmpty(lastModified)) {
            builder.header("If-Modified-Since", lastModified);
        }
        return request(builder.build()).map(response -> {
            BbsMenuEntity menu;
            // 304 means the menu is unchanged, so an empty menu is returned and the caller keeps
            // its stored categories.
            if (response.code == 304) {
                menu = new BbsMenuEntity();
            } else {
                requireSuccess(response);
                menu = new Gson().fromJson(response.body, BbsMenuEntity.class);
                // Gson returns null for an empty body; an empty menu stands in so the header can
                // still be set.
                if (menu == null) {
                    menu = new BbsMenuEntity();
                }
            }
            // Set for both 200 and 304, so the caller always gets the newest Last-Modified to send
            // next time, or null if absent.
            menu.lastModifyHeader = firstHeader(response.headers, "Last-Modified");
            return menu;
        });
    }

    /**
     * DELETE {api}/v1/reactions/{bbs}/{threadKey}/{resNumber}
     */
    public Single<HttpResponse> deleteReaction(String bbs, int threadKey, int reaction) {
        // For example, bbs "news", thread 123 and response 4 give {api}/v1/reactions/news/123/4.
        String url = String.format("%s/%s/%d/%d", reactionsUrl, bbs, threadKey, reaction);
        return request(newRequest(url).delete().build())
                .map(BaseHttpClient::requireSuccess);
    }

    /**
     * POST {api}/v1/reactions/{bbs}/{threadKey}/{resNumber} with urlParams as the form body
     * (e.g. "type=positive").
     */
    public Single<HttpResponse> addReaction(String bbs, int threadKey, int reaction, String urlParams) {
        String url = String.format("%s/%s/%d/%d", reactionsUrl, bbs, threadKey, reaction);
        // A null urlParams sends an empty form body.
        RequestBody body = RequestBody.create(FORM, urlParams == null ? "" : urlParams);
        return request(newRequest(url).post(body).build())
                .map(BaseHttpClient::requireSuccess);
    }

    /**
     * GET {api}/v1/reactions/{bbs}/{threadKey}
     */
    public Single<ThreadReactionsJson> getReactions(String bbs, int threadKey) {
        String url = String.format("%s/%s/%d", reactionsUrl, bbs, threadKey);
        return request(newRequest(url).get().build())
                .map(BaseHttpClient::requireSuccess)
                .map(response -> {
                    ThreadReactionsJson json = new Gson().fromJson(response.body, ThreadReactionsJson.class);
                    // An empty body gives an empty reactions list instead of null.
                    return json == null ? new ThreadReactionsJson() : json;
                });
    }

    /**
     * Header names are matched case-insensitively so "last-modified" is found too; only the first
     * value of the first matching name is returned.
     */
    private static String firstHeader(Map<String, List<String>> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, ENCODING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so in practice this path is not taken; it returns the raw
            // value.
            return value;
        }
    }
}
