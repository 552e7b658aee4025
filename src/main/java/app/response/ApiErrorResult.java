package app.response;

/**
 * Error result whose code is always -1 and whose message is "".
 */
public class ApiErrorResult extends ApiResult {
    
    public ApiErrorResult(String tag) {
        super(tag);
    }

}
