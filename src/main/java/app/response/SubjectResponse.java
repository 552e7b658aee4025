package app.response;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Wraps a SubjectEntity; null is rejected with IllegalArgumentException.
 */
public class SubjectResponse extends ResponseHolder<SubjectEntity> {

    public SubjectResponse(SubjectEntity response) {
        super(response);
    }
    
}
