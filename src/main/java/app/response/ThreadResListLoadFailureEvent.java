/*
 * Passes only its tag to ApiResult and adds no state.
 */
package app.response;

/**
 * Error result whose code is always -1 and whose message is "".
 */
public class ThreadResListLoadFailureEvent extends ApiResult {
    
    public ThreadResListLoadFailureEvent(String tag) {
        super(tag);
    }

}
