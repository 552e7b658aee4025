package app.response;

import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;

/**
 * Wraps a SubjectEntity; null is rejected with IllegalArgumentException.
 */
public class SubjectEntityResponse extends ResponseHolder<SubjectEntity> {

    static {
        AppUtil.getSimpleClassName(SubjectEntityResponse.class);
    }

    public SubjectEntityResponse(SubjectEntity response) {
        super(response);
    }
    
}
