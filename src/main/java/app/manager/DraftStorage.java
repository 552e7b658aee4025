/*
 * Holds drafts in a map keyed by each draft's key and mirrors the map to storage through
 * DraftListLoader. The constructor starts an asynchronous load, and a non-null result replaces the
 * map. Each add or remove then rewrites the whole map as a DraftListEntity, with no save callback.
 * clear sets the map to null, after which save does nothing.
 */
package app.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.rensania.android.model.entity.DraftEntity;
import net.rensania.android.model.entity.DraftListEntity;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

import app.storage.DraftListLoader;
import app.storage.LoadCallback;

public class DraftStorage extends StorageBase {

    private Map<String, DraftEntity> drafts = new HashMap<>();

    protected DraftStorage(Context context) {
        super(context);

        load();
    }

    private void load() {
        new DraftListLoader(context).loadAsync(new LoadCallback<DraftListEntity>() {
            @Override
            public void onError(String message) {
                Logger.debug("loadStorage: onLoadError.");
            }

            @Override
            public void onLoaded(DraftListEntity data) {
                Logger.debug("loadStorage: onLoaded.");

                // A null result keeps the current map, so lookups still have a map to query.
                if(data == null) return;
                drafts = data.getDraftMap();
            }
        });
    }

    private void save() {
        if(drafts == null) return;

        DraftListEntity entity = new DraftListEntity(drafts);
        new DraftListLoader(context).saveAsync(entity, null);
    }
    public void addDraft(DraftEntity draft) {
        if(draft == null) return;

        // A draft whose key is already present replaces the stored draft.
        drafts.put(draft.getKey(), draft);
        save();
    }

    /**
     * Matches the argument against each draft's drawing file path, not against the map keys. An
     * empty path never matches.
     */
    public boolean hasDraftForKey(String key) {
        for(String k: drafts.keySet()) {
            DraftEntity draft = drafts.get(k);
            if(draft == null) continue;

            String drawingFilePath = draft.getDrawingFilePath();
            if(StringUtils.isNotEmpty(drawingFilePath) && drawingFilePath.equals(key)) return true;
        }

        return false;
    }

    public void clear() {
        drafts = null;
    }

    public DraftEntity getDraft(String key) {
        return drafts.get(key);
    }

    public void removeDraft(String key) {
        if(StringUtils.isEmpty(key)) return;
        drafts.remove(key);
        save();
    }
}
