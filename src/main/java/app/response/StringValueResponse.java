package app.response;

/**
 * Holds a string value that may be null, since StringHolder does no check.
 */
public class StringValueResponse extends StringHolder {

    public StringValueResponse(String value) {
        super(value);
    }

}
