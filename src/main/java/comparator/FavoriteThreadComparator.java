/*
 * Applies the favourite-board ordering to threads, reusing its static date helper so undated
 * threads also sort last.
 */
package comparator;

import java.util.Comparator;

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
        // With equal sort values, say both 3, the created dates decide.
        return FavoriteBoardComparator.compareDates(a.getCreated(), b.getCreated());
    }

}
