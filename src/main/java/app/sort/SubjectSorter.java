package app.sort;

import java.util.List;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * One order of the board thread list.
 */
public interface SubjectSorter {
    /**
     * Returns a sorted copy.
     */
    List<SubjectEntity> sort(List<SubjectEntity> subjects);

    /**
     * Position of this order in the sort spinner (and the stored pref value).
     */
    int getId();
}
