/*
 * Loads the stored cookie list asynchronously on construction and keeps it in the cookies field.
 * Until the callback runs the field is null; afterwards it holds a list, empty when storage
 * returned null or failed.
 */
package app.manager;

import android.content.Context;

import net.rensania.android.model.entity.CookieListEntity;
import net.rensania.android.util.Logger;

import app.storage.CookieListLoader;
import app.storage.LoadCallback;

public class CookieManager extends StorageBase {
    private final CookieManager self = this;

    /**
     * Written only by the load callback; it is null until that callback has run.
     */
    private CookieListEntity cookies;

    public CookieManager(Context context) {
        super(context);
        loadCookies();
    }

    private void loadCookies() {
        CookieListLoader storage = new CookieListLoader(context);
        storage.loadAsync(new LoadCallback<CookieListEntity>() {
            @Override
            public void onLoaded(CookieListEntity cookieListEntity) {
                Logger.verbose("load: onLoaded");
                if (cookieListEntity == null) {
                    Logger.info("load: onLoaded, but cookieListEntity is null.");
                    self.cookies = new CookieListEntity();
                    return;
                }
                self.cookies = cookieListEntity;
            }
            @Override
            public void onError(String errorMessage) {
                // A failed load is treated like a null result and leaves an empty list.
                Logger.debug("load: onLoadError.");
                self.cookies = new CookieListEntity();
            }
        });
    }

    public void release() {
    }

}
