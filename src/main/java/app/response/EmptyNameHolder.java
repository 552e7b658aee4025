/*
 * String holder whose protected no-argument constructor stores a null value.
 */
package app.response;

public class EmptyNameHolder extends StringHolder {

    protected EmptyNameHolder() {
        super(null);
    }

}
