/*
 * Loads and saves UploadedImageListEntity in "uploaded_images.json". Every EntityLoader operation
 * gets its own FileStorage, built with the "json" argument.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.UploadedImageListEntity;

public class UploadedImageListLoader extends EntityLoader<UploadedImageListEntity> {
    public UploadedImageListLoader(Context context) {
        super(context, UploadedImageListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "uploaded_images.json");
    }
}
