/*
 * Base result carrying a tag, a numeric code and a message, each fixed at construction; subclasses
 * add their own payload fields.
 */
package app.response;

import net.rensania.android.util.AppUtil;

public abstract class ApiResult {

    static {
        AppUtil.getSimpleClassName(ApiResult.class);
    }
    
    private final String tag;
    private final int code;
    private final String message;
    
    public int getCode() {
        return code;
    }
    
    public String getTag() {
        return tag;
    }
    
    public String getMessage() {
        return message;
    }
    
    /**
     * The shorter constructors chain down, so a tag alone gives code -1 and an empty message.
     */
    public ApiResult(String tag) {
        this(tag, -1);
    }
    
    public ApiResult(String tag, int code) {
        this(tag, code, null);
    }
    
    public ApiResult(String tag, int code, String message) {
        super();
        this.tag = tag;
        this.code = code;
        this.message = message == null ? "" : message;
    }

}
