/*
 * Keeps a word list in memory, backed by DictionaryLoader. The constructor starts an asynchronous
 * load, and its callback swaps in the loaded entity. getWords reads whatever entity is held, and
 * updateWords replaces its list and then writes the whole entity back asynchronously.
 */
package app.manager;

import android.content.Context;

import java.util.List;

import net.rensania.android.model.entity.DictionaryEntity;
import net.rensania.android.util.Logger;

import app.storage.DictionaryLoader;
import app.storage.LoadCallback;
import app.storage.SaveCallback;

public class DictionaryStorage extends StorageBase {

    /**
     * Starts as an empty entity so that getWords has an object to call before the load callback
     * runs.
     */
    private DictionaryEntity dictionary = new DictionaryEntity();


    protected DictionaryStorage(Context context) {
        super(context);

        load();
    }

    private void load() {
        Logger.logStart();

        new DictionaryLoader(context).loadAsync(new LoadCallback<DictionaryEntity>() {
            @Override
            public void onError(String message) {
                Logger.debug("load: onLoadError ");
            }

            @Override
            public void onLoaded(DictionaryEntity data) {
                Logger.debug("load: onLoaded ");
                setDictionary(data);
            }
        });
    }

    private void setDictionary(DictionaryEntity data) {
        this.dictionary = data;
    }

    private void save() {
        Logger.debug("saveStorage start");
        new DictionaryLoader(context).saveAsync(dictionary, new SaveCallback() {
            @Override
            public void onSaved() {
                Logger.debug("saveStorage: onSaved");
            }

            @Override
            public void onError(String message) {
                Logger.warn("saveStorage: onSaveError");
            }
        });
    }

    public List<String> getWords() {
        return dictionary.getNameList();
    }

    /**
     * Starts another asynchronous load. The current entity stays readable until the callback
     * replaces it.
     */
    public void reload() {
        load();
    }

    /**
     * Changes made before the initial load's onLoaded runs go into the object that onLoaded then
     * replaces.
     */
    public void updateWords(List<String> words) {
        dictionary.setNameList(words);
        save();
    }

    public void release() {

    }
}
