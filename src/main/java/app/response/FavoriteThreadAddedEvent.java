/*
 * Adds no state; the thread goes straight to ResponseHolder, so receivers tell additions from
 * removals only by this type.
 */
package app.response;

import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;

/**
 * Wraps a SubjectEntity; null is rejected with IllegalArgumentException.
 */
public class FavoriteThreadAddedEvent extends ResponseHolder<SubjectEntity> {

    static {
        AppUtil.getSimpleClassName(FavoriteThreadAddedEvent.class);
    }

    public FavoriteThreadAddedEvent(SubjectEntity response) {
        super(response);
    }
    
}
