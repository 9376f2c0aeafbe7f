/*
 * Passes a picked or captured photo to fragmentController.sendChatPhotoToServer. Its request codes
 * 1002 and 1003 keep its activity results apart from AvatarPhotoUploader's 1000 and 1001 when both
 * inspect the same result.
 */
package ru.renvatra.utils.photos;

import android.net.Uri;
import android.support.annotation.Nullable;

import ru.renvatra.MainActivity;

public class ChatPhotoUploader extends PhotoUploader {
    private final int GALLERY_ACTIVITY_REQUEST_CODE = 1002;
    private final int CAMERA_ACTIVITY_REQUEST_CODE = 1003;

    public ChatPhotoUploader(final MainActivity activity) {
        super(activity);
    }

    @Override
    public void sendPhotosToServer(Uri selectedImageUri, @Nullable String filePath) {
        activity.fragmentController.sendChatPhotoToServer(selectedImageUri, filePath);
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
