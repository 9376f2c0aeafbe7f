/*
 * Passes a picked or captured photo to fragmentController.sendPhotoToServer. Its gallery and
 * camera request codes are 1000 and 1001, distinct from ChatPhotoUploader's 1002 and 1003, so
 * PhotoUploader.onActivityResult can tell which uploader a result belongs to.
 */
package ru.renvatra.utils.photos;

import android.net.Uri;
import android.support.annotation.Nullable;

import ru.renvatra.MainActivity;

public class AvatarPhotoUploader extends PhotoUploader {
    private final int GALLERY_ACTIVITY_REQUEST_CODE = 1000;
    private final int CAMERA_ACTIVITY_REQUEST_CODE = 1001;

    public AvatarPhotoUploader(final MainActivity activity) {
        super(activity);
    }

    @Override
    public void sendPhotosToServer(Uri selectedImageUri, @Nullable String filePath) {
        activity.fragmentController.sendPhotoToServer(selectedImageUri, filePath);
    }

    @Override
    public int getCameraRequestCode() {
        return CAMERA_ACTIVITY_REQUEST_CODE;
    }

    @Override
    public int getGalleryRequestCode() {
        return GALLERY_ACTIVITY_REQUEST_CODE;
    }
}
