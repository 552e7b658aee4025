/*
 * Mirror of the added-thread event with the same ResponseHolder storage; only the type tells a
 * receiver that the thread was removed.
 */
package app.response;

import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;

/**
 * Wraps a SubjectEntity; null is rejected with IllegalArgumentException.
 */
public class FavoriteThreadRemovedEvent extends ResponseHolder<SubjectEntity> {

    static {
        AppUtil.getSimpleClassName(FavoriteThreadRemovedEvent.class);
    }

    public FavoriteThreadRemovedEvent(SubjectEntity response) {
        super(response);
    }
    
}
