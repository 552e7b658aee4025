/*
 * Adds no state; the thread goes to ResponseHolder, and only this type tells a receiver that its
 * state was updated.
 */
package app.response;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Wraps a SubjectEntity; null is rejected with IllegalArgumentException.
 */
public class ThreadStateUpdatedEvent extends ResponseHolder<SubjectEntity> {

    public ThreadStateUpdatedEvent(SubjectEntity response) {
        super(response);
    }
    
}
