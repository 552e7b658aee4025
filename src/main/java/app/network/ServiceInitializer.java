/*
 * Keeps one process-wide Volley RequestQueue in a static field. initialize creates and starts it,
 * getRequestQueue hands it out, and shutdown stops and clears it so that a later initialize can
 * rebuild it.
 */
package app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import net.rensania.android.util.Logger;

/**
 * Holds the one Volley request queue of the app, built in Application.onCreate.
 */
public class ServiceInitializer {

    private static RequestQueue requestQueue;

    private ServiceInitializer() {
    }

    /**
     * Builds and starts the queue once; later calls keep the first one.
     */
    public static synchronized void initialize(Context context) {
        if (requestQueue == null) {
            // Uses the application context, so the queue does not hold on to an Activity passed in
            // as the context.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            Logger.info("request queue created.");
        }
    }

    /**
     * Stops the queue; initialize builds a new one afterwards.
     */
    public static synchronized void shutdown() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
            Logger.info("request queue stopped.");
        }
    }

    /**
     * Null before initialize and after shutdown.
     */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
