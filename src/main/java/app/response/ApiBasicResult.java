package app.response;

import net.rensania.android.util.AppUtil;

/**
 * Result whose code is always -1 and whose message is "".
 */
public class ApiBasicResult extends ApiResult {

    static {
        AppUtil.getSimpleClassName(ApiBasicResult.class);
    }

    public ApiBasicResult(String tag) {
        super(tag);
    }

}
