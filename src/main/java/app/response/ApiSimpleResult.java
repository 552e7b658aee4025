package app.response;

/**
 * Result whose code is always -1 and whose message is "".
 */
public class ApiSimpleResult extends ApiResult {
    
    public ApiSimpleResult(String tag) {
        super(tag);
    }

}
