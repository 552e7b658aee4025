/*
 * Fetches the board menu through TalkPlatformClient and reports it to a LoaderCallback. loadMenu
 * chooses the Last-Modified value to send, subscribes on a new thread and observes on the main
 * thread, so handleMenu or handleError run there. handleMenu stores the returned last-modify text
 * in AppPreferences, and the next non-forced loadMenu sends that value back.
 */
package app.loader;

import app.network.ParsedResponse;
import app.settings.AppPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.rensania.android.data.entity.BbsMenuEntity;
import net.rensania.android.data.network.TalkPlatformClient;
import net.rensania.android.model.entity.CategoryListEntity;
import net.rensania.android.util.Logger;

public class BbsMenuLoader extends VolleyLoader<ParsedResponse> {

    public BbsMenuLoader() {

    }

    private static void handleMenu(LoaderCallback callback, BbsMenuEntity menu) {
        // Only a menu with content updates the stored last-modify text; otherwise the callback
        // gets onSuccess(null), so callers must accept a null category list.
        if (menu.hasMenu()) {
            // set LastModified
            AppPreferences.getInstance().setBoardApiLastModified(menu.getLastModifyText());
            callback.onSuccess(new CategoryListEntity(menu));
            return;
        }

        callback.onSuccess(null);
    }

    private static void handleError(LoaderCallback callback, Throwable e) {
        Logger.warnf("Error to fetch bbsmenu.json. %s", e.getMessage());

        callback.onError(e.getMessage());
    }

    /**
     * bbsmenu.jsonを取得する
     *
     * @param force    trueなら強制取得
     */
    public void loadMenu(boolean force, LoaderCallback<CategoryListEntity> callback) {
        AppPreferences p = AppPreferences.getInstance();
        // A forced load sends an empty string instead of the stored value.
        String lastModified = "";
        if (!force) {
            lastModified = p.getBoardApiLastModified();
        }

        TalkPlatformClient client = new TalkPlatformClient();
        client.getBbsMenu(lastModified).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bbsMenuEntity -> handleMenu(callback, bbsMenuEntity), e -> handleError(callback, e));
    }
}
