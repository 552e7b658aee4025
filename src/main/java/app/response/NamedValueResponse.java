package app.response;

/**
 * Holds a name that may be null, since StringHolder does no check.
 */
public class NamedValueResponse extends StringHolder {

    public NamedValueResponse(String name) {
        super(name);
    }

}
