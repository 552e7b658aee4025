/*
 * Adds no state; the string value lives in ResponseHolder.
 */
package app.response;

/**
 * Wraps a String; null throws, but an empty string is accepted.
 */
public class PreferenceChangedEvent extends ResponseHolder<String> {

    public PreferenceChangedEvent(String response) {
        super(response);
    }

}
