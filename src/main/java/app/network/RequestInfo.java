/*
 * Immutable pair of HTTP method and URL that ParsingRequest reads in its constructor to build its
 * Volley request.
 */
package app.network;

/**
 * Method (com.android.volley.Request.Method) and URL of one Volley request.
 */
public class RequestInfo {

    private final int method;
    private final String url;

    public RequestInfo(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
