/*
 * Gets a photo from a gallery picker or a camera app and hands the result to the subclass's
 * sendPhotosToServer. Control runs from showPhotoSelectorAlertDialog to
 * startPhotoSelectorActivity, then through a permission callback from
 * MainActivity.checkPermissions, and ends in startActivityForResult with the subclass's request
 * code. The host activity must forward its results to onActivityResult. For the camera, the output
 * file path is stored in SettingsStorage between the launch and the result, because the result
 * reads it from there. Subclasses choose only the upload call and the two request codes.
 */
package ru.renvatra.utils.photos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import ru.renvatra.MainActivity;
import ru.renvatra.R;
import ru.renvatra.io.SettingsStorage;
import ru.renvatra.utils.FileUtils;
import ru.renvatra.utils.LogServerUtil;
import ru.renvatra.utils.PermissionManager;

import timber.log.Timber;

public abstract class PhotoUploader {
    protected final MainActivity activity;

    public PhotoUploader(final MainActivity activity) {
        this.activity = activity;
    }

    public void showPhotoSelectorAlertDialog() {
        final String[] photosSourceVariants = new String[]{
                activity.getString(R.string.photo_from_gallery),
                activity.getString(R.string.photo_from_camera)
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(photosSourceVariants, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the gallery entry, matching the array order above; any other index
                // opens the camera.
                if (which == 0) {
                    startPhotoSelectorActivity(Intent.ACTION_PICK);
                    dialog.dismiss();
                } else {
                    startPhotoSelectorActivity(MediaStore.ACTION_IMAGE_CAPTURE);
                    dialog.dismiss();
                }
            }
        });

        builder.create().show();
    }

    public void startPhotoSelectorActivity(String intentConstant) {
        final Intent data;
        if (intentConstant.equals(Intent.ACTION_PICK)) {
            data = new Intent(intentConstant, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            data = new Intent(intentConstant);
        }
        // A null resolve means no installed app handles the intent, so nothing is launched and the
        // toast branch below runs instead.
        if (data.resolveActivity(activity.getPackageManager()) != null) {
            if (intentConstant.equals(Intent.ACTION_PICK)) {
                // From Lollipop on, the gallery waits for READ_EXTERNAL_STORAGE; older versions
                // launch it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkPermissionAndStartGallery(data);
                } else {
                    startGalleryActivity(data);
                }
            } else {
                // The camera needs two grants in sequence: CAMERA here, then
                // WRITE_EXTERNAL_STORAGE in startCameraActivity before the output file is created.
                activity.checkPermissions(Manifest.permission.CAMERA, new PermissionManager.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        startCameraActivity(data);
                    }

                    @Override
                    public void onDeny() {
                        activity.fragmentController.showToast(activity.getString(R.string.camera_permission_explanation));
                    }
                });
            }
        } else {
            String toastMessage;
            if (intentConstant.equals(Intent.ACTION_PICK)) {
                toastMessage = activity.getString(R.string.no_gallery_app);
            } else {
                toastMessage = activity.getString(R.string.no_camera_app);
            }
            activity.fragmentController.showToast(toastMessage);
        }
    }

    @SuppressLint("InlinedApi")
    private void checkPermissionAndStartGallery(final Intent data) {
        activity.checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionManager.PermissionCallback() {
            @Override
            public void onSuccess() {
                startGalleryActivity(data);
            }

            @Override
            public void onDeny() {
                activity.fragmentController.showToast(activity.getString(R.string.read_external_storage_permission_explanation));
            }
        });
    }

    private void startGalleryActivity(final Intent data) {
        // Setting the image MIME type changes which apps match, so the intent is resolved again;
        // if none matches, nothing is launched and no toast is shown.
        data.setType("image/*");
        if (data.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(data, getGalleryRequestCode());
        }
    }

    private void startCameraActivity(final Intent cameraAppIntent) {
        PermissionManager.PermissionCallback callback = new PermissionManager.PermissionCallback() {
            @Override
            public void onSuccess() {
                File photoFile = null;
                try {
                    photoFile = FileUtils.createImageFile(activity);
                } catch (IOException e) {
                    // On failure photoFile stays null and the camera is not launched.
                    e.printStackTrace();
                    Timber.e("Could not create image file");
                }
                if (photoFile != null) {
                    // The path is saved before launch because onActivityResult reads it back from
                    // SettingsStorage to find the captured photo.
                    SettingsStorage.getInstance(activity).savePhotoFilePath(photoFile.getAbsolutePath());
                    // The authority must equal the FileProvider authority the app declares, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri photoURI = FileProvider.getUriForFile(activity, "ru.renvatra.fileprovider", photoFile);
                    FileUtils.giveCameraPermissionToWriteIntoFile(cameraAppIntent, photoURI, activity);
                    cameraAppIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    activity.startActivityForResult(cameraAppIntent, getCameraRequestCode());
                }
            }

            @Override
            public void onDeny() {
                activity.fragmentController.showToast(activity.getString(R.string.external_storage_permission_explanation));
                Timber.e("Can`t write to external storage");
            }
        };
        activity.checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }

    /**
     * Returns true whenever requestCode is one of this uploader's two codes, even for cancelled
     * results. An upload starts only on RESULT_OK.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == getGalleryRequestCode() || requestCode == getCameraRequestCode()) && resultCode == Activity.RESULT_OK) {
            // A gallery result with data uploads the picked URI without a path. Any other OK
            // result, including a gallery result whose data is null, uses the saved camera-file
            // path below.
            if (requestCode == getGalleryRequestCode() && data != null) {
                sendPhotosToServer(data.getData(), null);
            } else {
                try {
                    String photoPath = SettingsStorage.getInstance(activity).getPhotoFilePath();
                    if (photoPath != null) {
                        // The captured file is first copied to the gallery, and the URI that copy
                        // returns is uploaded together with the original path.
                        sendPhotosToServer(Uri.parse(FileUtils.saveImageToGallery(photoPath, activity)), photoPath);
                    } else {
                        // With no saved path there is no file to upload; this is only logged, and
                        // the user sees no toast.
                        LogServerUtil.logMessage("photo file path is empty");
                    }
                } catch (IOException e) {
                    // Nothing is uploaded; the user is told so.
                    e.printStackTrace();
                    activity.fragmentController.showToast(activity.getString(R.string.error_while_upload));
                }
            }
        }
        return requestCode == getGalleryRequestCode() || requestCode == getCameraRequestCode();
    }

    /**
     * Receives the photo URI. filePath is null for gallery picks and holds the saved capture path
     * for camera shots.
     */
    public abstract void sendPhotosToServer(Uri selectedImageUri, @Nullable String filePath);

    /**
     * Both codes must differ from each other and from other request codes the activity handles,
     * because onActivityResult matches on them alone.
     */
    public abstract int getCameraRequestCode();

    public abstract int getGalleryRequestCode();
}
