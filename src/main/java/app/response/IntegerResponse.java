package app.response;

/**
 * Wraps an Integer; the base constructor throws IllegalArgumentException when it is null.
 */
public class IntegerResponse extends ResponseHolder<Integer> {

    public IntegerResponse(Integer response) {
        super(response);
    }

}
