package app.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.model.entity.UploadedImageEntity;
import net.rensania.android.model.entity.UploadedImageListEntity;
import net.rensania.android.util.Logger;

import app.storage.LoadCallback;
import app.storage.UploadedImageListLoader;

public class UploadedImageStore extends StorageBase {

    private UploadedImageListEntity images = new UploadedImageListEntity();

    protected UploadedImageStore(Context context) {
        super(context);
        loadUploadedImages();
    }

    private void loadUploadedImages() {
        UploadedImageListLoader loader = new UploadedImageListLoader(context);
        loader.loadAsync(new LoadCallback<UploadedImageListEntity>() {
            @Override
            public void onLoaded(UploadedImageListEntity entity) {
                Logger.debug("loadStorage: onLoaded.");
                if (entity == null) { return; }
                images = entity;
                images.sortByDate();
            }

            @Override
            public void onError(final String message) {
                Logger.debug("loadStorage: onLoadError.");
            }
        });
    }

    private void saveUploadedImages() {
        if (images == null) { return; }
        UploadedImageListLoader loader = new UploadedImageListLoader(context);
        loader.saveAsync(images, null);
    }

    public void addImage(UploadedImageEntity image) {
        if (image == null) { return; }
        images.addEntity(image);
        images.sortByDate();
        saveUploadedImages();
    }

    public void clearImages() {
        images = null;
    }

    public List<UploadedImageEntity> getImages() {
        if (images == null) {
            return new ArrayList<>();
        }
        return images.getEntityList();
    }

    public void removeImage(UploadedImageEntity image) {
        if (image == null) {
            return;
        }
        images.removeEntity(image);
        images.sortByDate();
        saveUploadedImages();
    }
}
