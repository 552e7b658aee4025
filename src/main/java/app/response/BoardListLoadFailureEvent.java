/*
 * Adds nothing to ApiResult; the tag is forwarded unchanged to the base constructor.
 */
package app.response;

/**
 * Result whose code is always -1 and whose message is "".
 */
public class BoardListLoadFailureEvent extends ApiResult {
    
    public BoardListLoadFailureEvent(String tag) {
        super(tag);
    }

}
