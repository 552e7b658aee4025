package app.response;

/**
 * Wraps a String; null throws, but an empty string is accepted.
 */
public class StringResponse extends ResponseHolder<String> {

    public StringResponse(String response) {
        super(response);
    }

}
