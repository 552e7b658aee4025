/*
 * Orders subjects by response count, largest first, through swapped arguments, then by ascending
 * number. So 50 res comes before 12.
 */
package app.comparator;

import java.util.Comparator;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Most res first; ties keep board order.
 */
public class ResCountComparator implements Comparator<SubjectEntity> {

    @Override
    public int compare(SubjectEntity a, SubjectEntity b) {
        int c = Integer.compare(b.getResCount(), a.getResCount());
        return c != 0 ? c : Integer.compare(a.getNo(), b.getNo());
    }
}
