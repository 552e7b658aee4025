/*
 * Sends a POST StringRequest to Const.authUrl that skips Volley's cache and adds the app's
 * User-Agent header when one is available. StringRequest decodes the body and delivers the text to
 * the listener.
 */
package app.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.rensania.android.MainApplication;
import net.rensania.android.util.Const;

/**
 * Fetches the API session text ("SESSION-ID=Monazilla/1.00:...") from Const.authUrl.
 */
public class StringFetchRequest extends StringRequest {

    public StringFetchRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, Const.authUrl, listener, errorListener);
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Only the User-Agent is set. When getUserAgent returns null, the map goes out empty.
        Map<String, String> headers = new HashMap<>();
        String ua = MainApplication.getUserAgent();
        if (ua != null) {
            headers.put("User-Agent", ua);
        }
        return headers;
    }
}
