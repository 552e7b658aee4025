/*
 * Wraps a RequestInfo's method and URL in a Volley request that bypasses Volley's cache and sends
 * the app's User-Agent when one is set. parseNetworkResponse runs on Volley's worker thread. It
 * decodes the body bytes with the charset from the response headers, copies ETag, Last-Modified
 * and the byte length, and stores the decoded text as the entity. deliverResponse then hands the
 * finished ParsedResponse to the listener.
 */
package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import net.rensania.android.MainApplication;

/**
 * Volley request whose body is decoded into a ParsedResponse (Shift_JIS unless the server names
 * another charset).
 */
public class ParsingRequest extends Request<ParsedResponse> {

    private static final String DEFAULT_CHARSET = "SHIFT-JIS";

    private final Response.Listener<ParsedResponse> listener;

    public ParsingRequest(RequestInfo info, Response.Listener<ParsedResponse> listener, Response.ErrorListener errorListener) {
        super(info.getMethod(), info.getUrl(), errorListener);
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new java.util.HashMap<>();
        String ua = MainApplication.getUserAgent();
        if (ua != null) {
            headers.put("User-Agent", ua);
        }
        return headers;
    }

    @Override
    protected Response<ParsedResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // HttpHeaderParser reads the charset parameter of Content-Type and falls back to
            // Shift_JIS when there is none.
            String charset = HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET);
            String content = new String(response.data, charset);
            ParsedResponse parsed = new ParsedResponse(response.statusCode, content);
            if (response.headers != null) {
                parsed.setEtag(response.headers.get("ETag"));
                parsed.setLastModified(response.headers.get("Last-Modified"));
            }
            // This is the length of the raw bytes, not of the decoded string. The char count can
            // differ for multibyte text.
            parsed.setContentLength(response.data.length);
            // The text itself is what the callers parse.
            parsed.setEntity(content);
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ParsedResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
