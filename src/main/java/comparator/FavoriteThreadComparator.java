package comparator;

import java.util.Comparator;
import java.util.Date;

import net.rensania.android.model.entity.FavoriteThreadEntity;

/**
 * Orders favourite threads by their sort value (ascending), then by the date they were added
 * (older first).
 */
public class FavoriteThreadComparator implements Comparator<FavoriteThreadEntity> {

    @Override
    public int compare(FavoriteThreadEntity a, FavoriteThreadEntity b) {
        int bySort = Integer.compare(a.getSort(), b.getSort());
        if (bySort != 0) {
            return bySort;
        }
        return compareDates(a.getCreated(), b.getCreated());
    }

    private static int compareDates(Date a, Date b) {
        if (a == null || b == null) {
            // entries without a date go last
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a.compareTo(b);
    }

}
