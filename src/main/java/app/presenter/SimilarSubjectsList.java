/*
 * Narrows a board's subject list to threads whose title scores at least 0.6 against a given title,
 * ordered from the highest score down. The base presenter loads the subjects and passes them
 * through sortSubjects, which this class replaces with the filter. The score comes from
 * EditDistance.distance and is used so that higher means more alike.
 */
package app.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.Logger;

import util.EditDistance;

/**
 * 似たスレ一覧 Presenter
 */
public class SimilarSubjectsList extends SubjectListPresenter {

    private String title;

    @SuppressWarnings("WeakerAccess")
    public SimilarSubjectsList(Context context, BoardEntity board, String title) {
        super(context, board);
        Logger.verbose("constructor");
        this.title = title;
    }

    class SimilarSubject {

        public SimilarSubject(SubjectEntity subject, float similarity) {
            this.subject = subject;
            this.similarity = similarity;
        }

        SubjectEntity subject;
        float similarity;
    }

    private List<SubjectEntity> extractSimilarSubjects(List<SubjectEntity> allSubjects, String originalTitle) {
        Logger.verbose("extractSimilarSubjects original title=" + originalTitle);

        List<SimilarSubject> similars = new ArrayList<>();
        for (SubjectEntity thread : allSubjects) {
            float distance = EditDistance.distance(thread.getTitle(), originalTitle);
            // Scores below 0.6 are dropped, so the result is an empty list when no title is close
            // enough.
            if (distance >= 0.6f) {
                similars.add(new SimilarSubject(thread, distance));
            }
        }

        Collections.sort(similars, new SimilarityComparator());

        List<SubjectEntity> list = new LinkedList<>();
        for (SimilarSubject similar : similars) {
            Logger.verbosef("diatance=%.5f title=%s", similar.similarity, similar.subject.getTitle());
            list.add(similar.subject);
        }

        return list;
    }

    class SimilarityComparator implements Comparator<SimilarSubject> {


        @Override
        public int compare(SimilarSubject o1, SimilarSubject o2) {
           if (o1.similarity == o2.similarity) {
               // Exact ties put the larger id first.
               return (int)(o2.subject.getId() - o1.subject.getId());
           }
            // Higher score first: 0.8 against 0.7 gives (0.7 - 0.8) * 10000 = -1000, which places
            // the 0.8 entry earlier. Scores that differ by less than 0.0001 truncate to 0 and
            // count as equal without reaching the id tie-break.
            return (int)((o2.similarity - o1.similarity) * 10000);
        }
    }

    @Override
    protected List<SubjectEntity> sortSubjects(List<SubjectEntity> subjects) {
        return extractSimilarSubjects(subjects, title);
    }

    @Override
    protected void refreshSubjects() {
        // Delegates to the base overload with true.
        refreshSubjects(true);
    }

    @Override
    public void setPosition(int position) {
        // pass
    }

    @Override
    protected void initView() {
        // The base builds the adapter, then loads the board's threads into it.
        super.initView();
    }

}
