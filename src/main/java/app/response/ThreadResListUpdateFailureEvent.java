/*
 * Failure result for a response-list update that extends ApiResult with a ThreadStatus and a
 * checked mark. The four constructors cover the cases with or without a message and with or
 * without a status. The two without a status leave it at its null default.
 */
package app.response;

import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Const.ThreadStatus;

/**
 * API result that adds an optional thread status and a mutable checked mark.
 */
public class ThreadResListUpdateFailureEvent extends ApiResult {

    static {
        AppUtil.getSimpleClassName(ThreadResListUpdateFailureEvent.class);
    }

    /**
     * Stays null when a constructor without a status is used.
     */
    private ThreadStatus status = null;
    /**
     * This is the only mutable state; it starts false and changes only through setChecked.
     */
    private boolean checked = false;
    
    public ThreadStatus getStatus() {
        return status;
    }
    
    public boolean isChecked() {
        return checked;
    }
    
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    /**
     * No message is passed here, so getMessage returns "".
     */
    public ThreadResListUpdateFailureEvent(String tag, int code, ThreadStatus status) {
        super(tag, code);
        // Field initializers run right after super returns, so this assignment is what replaces
        // the null default; a null argument keeps it null.
        this.status = status;
    }
    
    public ThreadResListUpdateFailureEvent(String tag, int code, String message, ThreadStatus status) {
        super(tag, code, message);
        this.status = status;
    }
    
    public ThreadResListUpdateFailureEvent(String tag, int code) {
        super(tag, code);
    }
    
    public ThreadResListUpdateFailureEvent(String tag, int code, String message) {
        super(tag, code, message);
    }

}
