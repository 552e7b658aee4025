/*
 * Wraps one value behind synchronized accessors, and lock and unlock replace it only when it is a
 * Boolean.
 */
package state;

/**
 * Holds a value that lock() and unlock() switch; used as a flag against double long presses.
 * Only Boolean values can be switched; for other types lock/unlock keep the value.
 */
public class LongPressLock<T> {
    private T value;

    public LongPressLock(T initial) {
        this.value = initial;
    }

    public synchronized T getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public synchronized void lock() {
        // A null initial value is not a Boolean, so lock and unlock leave it null.
        if (value instanceof Boolean) {
            value = (T) Boolean.TRUE;
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void unlock() {
        if (value instanceof Boolean) {
            value = (T) Boolean.FALSE;
        }
    }
}
