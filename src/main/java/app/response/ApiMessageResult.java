package app.response;

/**
 * Result whose code is always -1 and whose message is "".
 */
public class ApiMessageResult extends ApiResult {

    public ApiMessageResult(String tag) {
        super(tag);
    }

}
