/*
 * Adds no state or behaviour; the code is read back through the inherited ResponseHolder
 * accessors.
 */
package app.response;

/**
 * Wraps an Integer; the base constructor throws IllegalArgumentException when it is null.
 */
public class AuthConnectionErrorEvent extends ResponseHolder<Integer> {

    public AuthConnectionErrorEvent(Integer response) {
        super(response);
    }

}
