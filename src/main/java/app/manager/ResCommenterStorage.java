/*
 * Keeps commenter records in a ResCommenterListEntity persisted through ResCommenterListLoader.
 * The constructor starts an asynchronous load whose result replaces the entity. addCommenter adds
 * a record and saves the whole list with no callback. getCommenter looks a record up by id.
 */
package app.manager;

import android.content.Context;

import net.rensania.android.model.entity.ResCommenterEntity;
import net.rensania.android.model.entity.ResCommenterListEntity;
import net.rensania.android.util.Logger;

import app.storage.LoadCallback;
import app.storage.ResCommenterListLoader;

public class ResCommenterStorage extends StorageBase {

    private ResCommenterListEntity commenters = new ResCommenterListEntity();

    protected ResCommenterStorage(Context context) {
        super(context);

        load();
    }

    private void load() {

        Logger.debug("loadStorage");

        new ResCommenterListLoader(context).loadAsync(new LoadCallback<ResCommenterListEntity>() {
            @Override
            public void onError(String message) {
                Logger.debug("loadStorage: onLoadError.");
            }

            @Override
            public void onLoaded(ResCommenterListEntity data) {
                Logger.debug("loadStorage: onLoaded.");
                // The result is stored as delivered, replacing the initial empty entity.
                setCommenters(data);
            }
        });
    }

    private void setCommenters(ResCommenterListEntity data) {
        this.commenters = data;
    }

    private void save() {
        Logger.debug("saveStorage");
        new ResCommenterListLoader(context).saveAsync(commenters, null);
    }

    public void addCommenter(ResCommenterEntity commenter) {
        // Each add triggers a full asynchronous save of the list.
        commenters.addCommenter(commenter);
        save();
    }

    public ResCommenterEntity getCommenter(String id) {
        return commenters.getCommenter(id);
    }

    public void release() {
    }
}
