/*
 * Abstract immutable pairing of a string key with a non-null value of any type.
 */
package app.response;

import net.rensania.android.util.AppUtil;

public abstract class ResponseWithKey<T> {
    
    static {
        AppUtil.getSimpleClassName(ResponseWithKey.class);
    }
    
    private final String key;
    private final T value;
    
    public ResponseWithKey(String key, T value) {
        super();
        // Only the value is checked; the key may be null, and the error text appends the runtime
        // subclass name.
        if (value == null) {
            throw new IllegalArgumentException("Response is null." + this.getClass().getName());
        }
        this.key = key;
        this.value = value;
    }
    
    public String getKey() {
        return key;
    }
    
    public T getValue() {
        return value;
    }

}
