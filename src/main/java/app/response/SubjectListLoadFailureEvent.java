/*
 * Adds nothing to ApiResult; only the tag is passed on.
 */
package app.response;

/**
 * Result whose code is always -1 and whose message is "".
 */
public class SubjectListLoadFailureEvent extends ApiResult {

    public SubjectListLoadFailureEvent(String tag) {
        super(tag);
    }

}
