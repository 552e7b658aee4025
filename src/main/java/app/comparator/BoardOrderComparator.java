/*
 * Orders subjects by their number, ascending, so a subject numbered 3 comes before one numbered 7.
 */
package app.comparator;

import java.util.Comparator;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Board order: subject.txt number, ascending.
 */
public class BoardOrderComparator implements Comparator<SubjectEntity> {

    @Override
    public int compare(SubjectEntity a, SubjectEntity b) {
        return Integer.compare(a.getNo(), b.getNo());
    }
}
