/*
 * Fixes the key to null and the date to the moment of construction, leaving the subject list as
 * the only input.
 */
package app.response;

import java.util.Date;

import net.rensania.android.model.entity.SubjectListEntity;

/**
 * Dated subject list with a null key.
 */
public class ThreadAllSearchResultUpdatedEvent extends SubjectListDatedResponse {

    public ThreadAllSearchResultUpdatedEvent(SubjectListEntity subjects) {
        // The date is the time of construction.
        super(null, subjects, new Date());
    }

}
