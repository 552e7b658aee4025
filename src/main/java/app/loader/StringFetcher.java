/*
 * Fetches a string with a StringFetchRequest on the shared Volley queue and passes the text or the
 * VolleyError to a LoaderCallback; it never calls onError.
 */
package app.loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.ServiceInitializer;
import app.network.StringFetchRequest;

/**
 * 文字列を取得する
 */
public class StringFetcher {

    public void fetch(LoaderCallback<String> callback) {
        StringFetchRequest req = new StringFetchRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callback.onSuccess(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                callback.onVolleyError(e);
            }
        });
        // The request is queued on the shared queue directly rather than through VolleyLoader.
        ServiceInitializer.getRequestQueue().add(req);
    }
}
