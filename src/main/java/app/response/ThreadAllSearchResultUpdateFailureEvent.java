/*
 * Passes only the code and message on to BoardFlaggedResponse, so callers cannot supply a tag.
 */
package app.response;

/**
 * A board result with a null tag and no board that is never flagged.
 */
public class ThreadAllSearchResultUpdateFailureEvent extends BoardFlaggedResponse {

    public ThreadAllSearchResultUpdateFailureEvent(int code, String message) {
        super(null, code, message);
    }

}
