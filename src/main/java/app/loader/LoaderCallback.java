/*
 * Receives a loader's outcome: the data, a Volley transport error, or a plain error message.
 */
package app.loader;

import com.android.volley.VolleyError;

public interface LoaderCallback<T> {
    void onSuccess(T data);

    void onVolleyError(VolleyError e);

    void onError(String message);
}
