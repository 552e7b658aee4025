/*
 * Adds nothing to StringHolder; the name is stored by the base class.
 */
package app.response;

/**
 * Holds a name that may be null, since StringHolder does no check.
 */
public class NewThreadPostedEvent extends StringHolder {

    public NewThreadPostedEvent(String name) {
        super(name);
    }

}
