/*
 * Two-key comparator whose date step is a package-visible static helper, so
 * FavoriteThreadComparator shares the same null handling.
 */
package comparator;

import java.util.Comparator;
import java.util.Date;

import net.rensania.android.model.entity.FavoriteBoardEntity;

/**
 * Orders favourite boards by their sort value (ascending), then by the date they were added
 * (older first).
 */
public class FavoriteBoardComparator implements Comparator<FavoriteBoardEntity> {

    @Override
    public int compare(FavoriteBoardEntity a, FavoriteBoardEntity b) {
        // Integer.compare avoids the overflow that subtracting extreme sort values could give.
        int bySort = Integer.compare(a.getSort(), b.getSort());
        if (bySort != 0) {
            return bySort;
        }
        return compareDates(a.getCreated(), b.getCreated());
    }

    static int compareDates(Date a, Date b) {
        if (a == null || b == null) {
            // entries without a date go last
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a.compareTo(b);
    }

}
