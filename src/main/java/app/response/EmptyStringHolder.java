/*
 * String holder subclass whose protected constructor stores null, so getValue returns null.
 */
package app.response;

public class EmptyStringHolder extends StringHolder {

    protected EmptyStringHolder() {
        super(null);
    }

}
