/*
 * Minimal contract for one cache slot: validity, presence and the value.
 */
package app.cache;

public interface CacheEntry<T> {

    public boolean isValid();
    public boolean hasValue();
    public T get();
}
