/*
 * Orders subjects by trend rate, highest first, by swapping the arguments to Double.compare. Equal
 * rates fall back to ascending number.
 */
package app.comparator;

import java.util.Comparator;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Highest momentum (trend rate) first; ties keep board order.
 */
public class MomentumComparator implements Comparator<SubjectEntity> {

    @Override
    public int compare(SubjectEntity a, SubjectEntity b) {
        int c = Double.compare(b.getTrendRate(), a.getTrendRate());
        return c != 0 ? c : Integer.compare(a.getNo(), b.getNo());
    }
}
