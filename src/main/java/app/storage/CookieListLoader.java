/*
 * Loads and saves CookieListEntity. Unlike the JSON loaders beside it, it uses an
 * InternalFileStorage over "cookie.txt" and passes no "json" argument.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.InternalFileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.CookieListEntity;

public class CookieListLoader extends EntityLoader<CookieListEntity> {

    public CookieListLoader(Context context) {
        super(context, CookieListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new InternalFileStorage(context, "cookie.txt");
    }
}
