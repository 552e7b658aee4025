/*
 * Receives the outcome of loadAsync: the loaded entity, or an error message.
 */
package app.storage;

public interface LoadCallback<T> {
    void onLoaded(T entity);
    void onError(String msg);
}
