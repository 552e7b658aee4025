/*
 * Describes the settings for an HTTP request. The shorter constructor passes null headers, a null
 * body type, zero attempts and a zero timeout to the full constructor.
 */
package app.session;

public class RequestSettings {

    public RequestSettings(String url, String method, String userAgent, String referer, String headers, String bodyType, boolean followRedirects, int maxAttempts, int timeout) {
    }

    public RequestSettings(String url, String method, String userAgent, String referer, boolean followRedirects) {
        this(url, method, userAgent, referer, null, null, followRedirects, 0, 0);
    }
}
