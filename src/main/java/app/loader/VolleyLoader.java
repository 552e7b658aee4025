/*
 * Base class for loaders that send Volley requests through one shared RequestQueue.
 */
package app.loader;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import app.network.ServiceInitializer;

public abstract class VolleyLoader<T> {

    private RequestQueue queue;

    public VolleyLoader() {
        // The queue is looked up only once, when the loader is constructed.
        this.queue = ServiceInitializer.getRequestQueue();
    }

    protected void add(Request r) {
        this.queue.add(r);
    }
}
