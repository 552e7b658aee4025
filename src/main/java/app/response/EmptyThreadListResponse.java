/*
 * Keyed thread-list response whose protected constructor passes a null key and a null value
 * upward.
 */
package app.response;

import net.rensania.android.model.entity.ThreadResListEntity;

public class EmptyThreadListResponse extends ResponseWithKey<ThreadResListEntity> {

    protected EmptyThreadListResponse() {
        super(null, null);
    }

}
