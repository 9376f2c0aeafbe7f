/*
 * Handles photo requests that arrive as JSON: it opens the photo slider, shows the upload source
 * dialog, or opens the photo editor. It keeps the album from the last upload request, starting
 * from a placeholder album with id -1, an empty name and -1. The constructor casts the activity to
 * MainActivity, so any other AppCompatActivity makes it throw ClassCastException.
 */
package ru.renvatra.views.main;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import java.util.List;

import ru.renvatra.MainActivity;
import ru.renvatra.models.AlbumModel;
import ru.renvatra.models.EditPhotoModel;
import ru.renvatra.models.PhotoModel;
import ru.renvatra.models.PhotosListModel;
import ru.renvatra.models.dto.EditPhotoModelDto;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.NetworkDetector;

import timber.log.Timber;

public class PhotoController {
    private MainActivity mainActivity;
    private AlbumModel albumModel;

    public PhotoController(AppCompatActivity activity) {
        mainActivity = (MainActivity) activity;
        albumModel = new AlbumModel(-1L, "", -1);
    }

    public void showPhotos(String photoListJson) {
        // The slider opens only with non-empty JSON and an available network; otherwise the
        // request is only logged.
        if (!TextUtils.isEmpty(photoListJson) && NetworkDetector.hasNetwork()) {
            List<PhotoModel> photos = PhotosListModel.parsePhotosFromJson(photoListJson).getPhotos();
            RenvatraFragmentController.getInstance().openPhotoSliderScreen(photos);
        } else {
            Timber.e("There is no photos or check connection to network");
        }
    }

    public void showPhotoSourceDialog(String json) {
        // The album field is replaced before the check, so after a failed parse getAlbumModel
        // returns the empty album. Nothing shown here restores the placeholder.
        albumModel = AlbumModel.parseAlbumFromJson(json);
        if (albumModel.isEmpty()) {
            // An empty album throws before the dialog appears, and the exception propagates to the
            // caller.
            throw new NullPointerException("Album model was not parsed correctly");
        }
        mainActivity.avatarPhotoUploader.showPhotoSelectorAlertDialog();
    }

    public AlbumModel getAlbumModel() {
        return albumModel;
    }

    public void showPhotoEditorFragment(String json) {
        EditPhotoModel model = EditPhotoModelDto.parseEditPhotoModel(json);
        Timber.d("edit photo model %s", model);
       RenvatraFragmentController.getInstance().openPhotoEditScreen(model);
    }
}
