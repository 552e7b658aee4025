/*
 * Turns a stored sort id into a SubjectSorter that delegates to SubjectParser. sorterOf folds
 * every id outside 1 to 3 into BOARD_ORDER, so a sorter's getId is always one of the four
 * constants. The same id then picks the parser method on each sort call.
 */
package app.sort;

import java.util.List;

import app.parse.SubjectParser;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Sort orders of the board thread list by id: 0 board order, 1 newest, 2 res count,
 * 3 momentum (label_subject_sort_type).
 */
public class SortTypes {

    public static final int BOARD_ORDER = 0;
    public static final int NEWEST = 1;
    public static final int RES_COUNT = 2;
    public static final int MOMENTUM = 3;

    private SortTypes() {
    }

    /**
     * An unknown id gives the board order.
     */
    public static SubjectSorter sorterOf(final int id) {
        // Example: sorterOf(7) falls to default and returns a sorter whose getId is 0, not 7.
        switch (id) {
            case NEWEST:
            case RES_COUNT:
            case MOMENTUM:
                return new ParserSorter(id);
            default:
                return new ParserSorter(BOARD_ORDER);
        }
    }

    private static class ParserSorter implements SubjectSorter {
        private final int id;
        /**
         * Each sorter owns its own parser, and sorterOf builds a new sorter on every call.
         */
        private final SubjectParser parser = new SubjectParser();

        ParserSorter(int id) {
            this.id = id;
        }

        @Override
        public List<SubjectEntity> sort(List<SubjectEntity> subjects) {
            switch (id) {
                case NEWEST:
                    return parser.sortByNewest(subjects);
                case RES_COUNT:
                    return parser.sortByResCount(subjects);
                case MOMENTUM:
                    return parser.sortByMomentum(subjects);
                // Only BOARD_ORDER reaches here, since sorterOf is the sole creator of
                // ParserSorter.
                default:
                    return parser.sortByBoardOrder(subjects);
            }
        }

        @Override
        public int getId() {
            return id;
        }
    }
}
