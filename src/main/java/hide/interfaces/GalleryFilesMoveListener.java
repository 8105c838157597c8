package hide.interfaces;

import hide.custompicturesgallery.ImagesImageModel;

import java.util.ArrayList;

/**
 * Told when gallery files have been moved into the vault (the gallery models moved and their new
 * paths), or when moving them failed.
 */
public interface GalleryFilesMoveListener {
    void onMoved(ArrayList<ImagesImageModel> moved, ArrayList<String> newPaths);

    void onErrorMoving(String msg);
}
