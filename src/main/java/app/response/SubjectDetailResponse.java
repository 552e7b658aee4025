package app.response;

import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;

/**
 * Wraps a SubjectEntity; null is rejected with IllegalArgumentException.
 */
public class SubjectDetailResponse extends ResponseHolder<SubjectEntity> {

    static {
        AppUtil.getSimpleClassName(SubjectDetailResponse.class);
    }

    public SubjectDetailResponse(SubjectEntity response) {
        super(response);
    }
    
}
