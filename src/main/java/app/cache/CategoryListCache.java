/*
 * Holds a single category list in an ExpiringCache whose zero lifetime means a stored value never
 * ages out.
 */
package app.cache;

import net.rensania.android.model.entity.CategoryListEntity;

public class CategoryListCache extends ExpiringCache<CategoryListEntity> {

    //キャッシュタイムアウトを0＝never
    public static final long LIFETIME = 0l;

    public CategoryListCache() {
        super(LIFETIME);
    }

}
