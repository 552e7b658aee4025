/*
 * Adds nothing to StringHolder; the value is stored by the base class.
 */
package app.response;

/**
 * Holds a string value that may be null, since StringHolder does no check.
 */
public class ThreadPostCompletedEvent extends StringHolder {

    public ThreadPostCompletedEvent(String value) {
        super(value);
    }

}
