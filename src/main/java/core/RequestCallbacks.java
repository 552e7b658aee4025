/*
 * Subclasses implement executeUseCase and report through the Callback they get from getCallback.
 * execute passes whatever request is held, null included, so setRequest must come before it.
 */
package core;

/**
 * Base of the use cases: holds the request values and the callback, and runs executeUseCase with
 * the request set last.
 *
 * @param <Q> request values
 * @param <P> response
 */
public abstract class RequestCallbacks<Q extends RequestCallbacks.RequestValues, P> {

    private Q request;

    /**
     * Only stored here; the base class never calls it, so reaching onSuccess or onError is up to
     * the subclass.
     */
    private Callback<P> callback;

    public void setRequest(Q request) {
        this.request = request;
    }

    public Q getRequest() {
        return request;
    }

    public void setCallback(Callback<P> callback) {
        this.callback = callback;
    }

    public Callback<P> getCallback() {
        return callback;
    }

    /**
     * Runs the use case with the current request.
     */
    public void execute() {
        // Reads the field at call time, so a later setRequest affects the next execute.
        executeUseCase(request);
    }

    protected abstract void executeUseCase(Q request);

    /**
     * Marker of the values a use case takes.
     */
    public interface RequestValues {
    }

    /**
     * Result of a use case. onSuccess may be given null.
     */
    public interface Callback<R> {
        void onSuccess(R response);

        void onError();
    }
}
