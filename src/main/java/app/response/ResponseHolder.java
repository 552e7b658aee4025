/*
 * Abstract immutable wrapper for a single non-null value of any type.
 */
package app.response;

import net.rensania.android.util.AppUtil;

public abstract class ResponseHolder<T> {
    
    static {
        AppUtil.getSimpleClassName(ResponseHolder.class);
    }

    private final T value;
    
    /**
     * A null value throws IllegalArgumentException, so getValue never returns null.
     */
    public ResponseHolder(T value) {
        super();
        if (value == null) {
            throw new IllegalArgumentException("Response is null.");
        }
        this.value = value;
    }
    
    public T getValue() {
        return value;
    }

}
