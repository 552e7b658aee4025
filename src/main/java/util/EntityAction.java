/*
 * Callback that receives one entity and returns nothing.
 */
package util;

/**
 * An action applied to one entity, e.g. to the stored rule that matches a given one.
 */
public interface EntityAction<T> {

    void apply(T entity);

}
