/*
 * Turns a session id, board code and thread key into a BoardUrl, the value object that carries the
 * request URL, its form params and the board path. threadUrl fills Const.classicPathFormat with
 * the board code and thread key and prefixes Const.apiHost. It puts the URL-encoded session id
 * under the single param "sid", and encode turns a null id into an empty string. BoardUrl only
 * holds what it is given.
 */
package app.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import net.rensania.android.util.Const;

/**
 * Builds the request of a thread's dat on the API host.
 */
public class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * POST {apiHost}/v1/classic/{board}/{thread} with the API session id as "sid".
     *
     * @param sessionId  API session id (sent as is, URL-encoded)
     * @param screenName board code
     * @param threadId   thread key
     */
    public static BoardUrl threadUrl(String sessionId, String screenName, String threadId) {
        // LinkedHashMap keeps the params in insertion order when they are written out.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sid", encode(sessionId));
        String path = String.format(Const.classicPathFormat, screenName, threadId);
        // The board path wraps the code in slashes, so "news" becomes "/news/". An offset of 0
        // asks for the whole body, not a byte range.
        return new BoardUrl(Const.apiHost + path, "/" + screenName + "/", params, 0);
    }

    /**
     * HttpTask writes params without encoding, so they are encoded here.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the unencoded value. UTF-8 is a charset every Java platform is
            // required to support.
            return value;
        }
    }

    /**
     * URL, form params and board path of one request; resumeOffset > 0 asks for a byte range.
     */
    public static class BoardUrl {
        private final String url;
        private final String boardPath;
        private final Map<String, String> params;
        private final long resumeOffset;

        public BoardUrl(String url, String boardPath, Map<String, String> params, long resumeOffset) {
            this.url = url;
            this.boardPath = boardPath;
            this.params = params;
            this.resumeOffset = resumeOffset;
        }

        public String buildUrl() {
            return url;
        }

        public String getBoardPath() {
            return boardPath;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public long getResumeOffset() {
            return resumeOffset;
        }
    }
}
