/*
 * Orders subjects by id, largest first, by passing the arguments to Long.compare in reversed
 * order.
 */
package app.comparator;

import java.util.Comparator;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Newest first: creation time (the thread id), descending.
 */
public class NewestFirstComparator implements Comparator<SubjectEntity> {

    @Override
    public int compare(SubjectEntity a, SubjectEntity b) {
        return Long.compare(b.getId(), a.getId());
    }
}
