package app.response;

/**
 * A board result with a null tag and no board that is never flagged.
 */
public class BoardDefaultResponse extends BoardFlaggedResponse {

    public BoardDefaultResponse(int code, String message) {
        super(null, code, message);
    }

}
