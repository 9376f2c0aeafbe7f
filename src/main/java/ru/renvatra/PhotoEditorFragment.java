/*
 * Shows one photo with a movable crop frame and lets the user send the frame position, rotate the
 * photo, or ask to delete it or make it main. The photo model arrives in the arguments bundle.
 * onCreateView binds the views, sets up the toolbar, the crop frame and a Picasso target, then
 * starts the load. The target's onBitmapLoaded records the bitmap size, lays out the frame and
 * re-enables the menu. A rotation calls the network layer, stores the returned source in the model
 * and reloads through the same target, and the menu items, popup flag and progress bar are
 * switched together while a load or rotation is running.
 */
package ru.renvatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.io.NetworkManager;
import ru.renvatra.models.EditPhotoModel;
import ru.renvatra.models.RotationResponseModel;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.MessageDisplayer;
import ru.renvatra.views.FragmentCropView;
import ru.renvatra.views.IconizedMenu;

import timber.log.Timber;

public class PhotoEditorFragment extends Fragment {
    /**
     * The key under which getInstance stores the model and onCreate reads it back.
     */
    private static final String PHOTO_MODEL_ARG = "photo_model";

    /**
     * Holds the current photo state. setNewPhotoModel replaces it, and a successful rotation
     * updates its source in place.
     */
    private EditPhotoModel editPhotoModel;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.photo_on_background) ImageView photoImageView;
    @BindView(R.id.photo_loader_progress_bar) ProgressBar photoLoaderProgressBar;
    @BindView(R.id.photo_crop) FragmentCropView cropView;
    @BindView(R.id.moderation_text) TextView photoOnModerationText;

    /**
     * Set in onAttach, where the host must be a MainActivity. It serves as the action bar host,
     * the menu inflater and the Picasso context.
     */
    private MainActivity mainActivity;
    /**
     * Receives upload, delete and make-main requests. It is taken from RenvatraFragmentController
     * in onCreate.
     */
    private PhotoEditorInterface photoEditorInterface;
    /**
     * Held in a field because Picasso keeps Target objects only weakly. createPicassoTarget builds
     * it once, and every load reuses it.
     */
    private Target bitmapLoadTarget;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Size of the last loaded bitmap. It stays 0 until the first load finishes, and the layout
     * listener passes these values to the crop view on every layout pass.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Gates the navigation-icon popup and is false while a load or rotation is in progress.
     */
    private boolean isPopupMenuEnabled = true;
    /**
     * Becomes true after the first successful rotation and is never reset here. Its negation is
     * the last argument passed to adjustSizeAndPosition.
     */
    private boolean isPhotoRotatedJustNow = false;

    /**
     * Packs the model into the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can read the model back.
     */
    public static PhotoEditorFragment getInstance(EditPhotoModel editPhotoModel) {
        Bundle args = new Bundle();
        args.putSerializable(PHOTO_MODEL_ARG, editPhotoModel);
        PhotoEditorFragment fragment = new PhotoEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host is any other activity, and the catch rethrows it with a
        // message about the required host.
        try {
            mainActivity = (MainActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("MainFragment can be used only with MainActivity that " +
                    "implements PhotoEditorInterface");
        }
        Timber.e("On attach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by getInstance, because getArguments() returns null when
        // no arguments were set.
        editPhotoModel = (EditPhotoModel) getArguments().getSerializable(PHOTO_MODEL_ARG);
        photoEditorInterface = RenvatraFragmentController.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_editor, container, false);
        // Binding must come before the helpers below, since each of them reads the bound views.
        ButterKnife.bind(this, view);
        initToolbar();
        cropView.initCropView(photoImageView, toolbar.getLayoutParams().height);
        // The target must exist before loadPhotoWithPicasso hands it to Picasso.
        createPicassoTarget();
        loadPhotoWithPicasso();
        initImageView();
        // The moderation notice is shown only while isModered() returns false.
        if (editPhotoModel.isModered()) {
            photoOnModerationText.setVisibility(View.GONE);
        } else {
            photoOnModerationText.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void initToolbar() {
        setHasOptionsMenu(true);
        mainActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = mainActivity.getSupportActionBar();
        // The navigation icon and its click handler are installed only when the model allows at
        // least one of make-main or delete.
        if (editPhotoModel.isMakeMain() || editPhotoModel.isDelete()) {
            toolbar.setNavigationIcon(R.drawable.ic_horizontal_dots);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while a load or rotation is running.
                    if (isPopupMenuEnabled) {
                        createAndShowPopupMenu();
                    }
                }
            });
            toolbar.setNavigationContentDescription(R.string.photo_editor_popup_menu_button);
        }
        actionBar.setTitle("");
    }

    private void createAndShowPopupMenu() {
        // A new popup is built on every click. Both items are inflated, and any item the model
        // does not permit is hidden.
        IconizedMenu popup = new IconizedMenu(mainActivity, toolbar);
        popup.inflate(R.menu.photo_editor_popup_menu);
        if (!editPhotoModel.isDelete()) {
            popup.getMenu().findItem(R.id.delete_menu_item).setVisible(false);
        }
        if (!editPhotoModel.isMakeMain()) {
            popup.getMenu().findItem(R.id.make_main_menu_item).setVisible(false);
        }
        popup.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled, and any other item returns false.
                if (item.getItemId() == R.id.make_main_menu_item) {
                    photoEditorInterface.makeMainRequest(editPhotoModel.getId());
                    return true;
                } else if (item.getItemId() == R.id.delete_menu_item) {
                    photoEditorInterface.deleteRequest(editPhotoModel.getId());
                    return true;
                } else {
                    return false;
                }
            }
        });
        popup.show();
    }


    private void createPicassoTarget() {
        // The target is built once per fragment instance, and its callbacks read the current view
        // fields at the moment they run.
        if (bitmapLoadTarget == null) {
            bitmapLoadTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The sizes are stored first so that the layout listener can reuse them on
                    // later layout passes.
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    photoImageView.setImageBitmap(bitmap);
                    // Places the frame from the bitmap size and the model's X/Y. The final flag
                    // stays true until the first rotation completes.
                    cropView.adjustSizeAndPosition(bitmapWidth, bitmapHeight, editPhotoModel.getX(),
                            editPhotoModel.getY(), !isPhotoRotatedJustNow);
                    cropView.setVisibility(View.VISIBLE);
                    enableAllMenuItemsAndHideProgressBar();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // Only the progress bar is hidden here. The menu items and the popup flag stay
                    // as disableAllMenuItemsAndShowProgressBar left them.
                    photoLoaderProgressBar.setVisibility(View.GONE);
                    MessageDisplayer.showToast("Ошибка загрузки фото");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        }
    }

    private void loadPhotoWithPicasso() {
        // Menu actions stay blocked until onBitmapLoaded re-enables them.
        disableAllMenuItemsAndShowProgressBar();
        Picasso picasso = Picasso.with(mainActivity);
        // Both the memory cache and the disk cache are skipped for reading and for writing, so
        // every load downloads the image again.
        picasso.load(editPhotoModel.getSrc())
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(bitmapLoadTarget);
    }

    private void initImageView() {
        addLayoutListener();
        // Dragging the photo moves the crop frame along a single axis, depending on the photo orientation
        photoImageView.setOnTouchListener(new View.OnTouchListener() {
            float dX = 0f;
            float dY = 0f;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On touch-down, the offset between the frame and the finger's screen
                        // position is saved, and each move adds it back. For example, a frame at
                        // y=200 and a finger at raw y=500 give dY=-300, so a move to 560 calls
                        // moveToY(260).
                        dX = cropView.getX() - event.getRawX();
                        dY = cropView.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (cropView.getCurrentPhotoMode().equals(FragmentCropView.PORTRAIT_PHOTO_MODE)) {
                            cropView.moveToY(event.getRawY() + dY);
                        } else {
                            cropView.moveToX(event.getRawX() + dX);
                        }
                        break;
                    }
                    default:
                        // Other actions such as ACTION_UP return false and are not consumed.
                        return false;
                }
                return true;
            }
        });
    }

    private void addLayoutListener() {
        // This listener is removed in onDestroyView. It recomputes the frame on every layout pass
        // from the last bitmap size and the model's X/Y.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If a layout pass runs before the first load finishes, bitmapWidth and
                // bitmapHeight are still 0 here.
                cropView.adjustSizeAndPosition(bitmapWidth, bitmapHeight, editPhotoModel.getX(),
                        editPhotoModel.getY(), !isPhotoRotatedJustNow);
            }
        };
        cropView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal works only because the same listener instance saved in addLayoutListener is
        // passed back.
        cropView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the activity's inflater rather than the parameter, because initToolbar made this
        // toolbar the activity's action bar.
        mainActivity.getMenuInflater().inflate(R.menu.photo_editor_toolbar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.upload_photo) {
            // The crop view supplies the point that is sent with the photo id, and no other check
            // is made here.
            Point realCoords = cropView.getRealCoordinates();
            photoEditorInterface.uploadPhotoCoordinates(editPhotoModel.getId(), realCoords.x, realCoords.y);
            return true;
        } else if (item.getItemId() == R.id.rotate_photo_button) {
            rotatePhoto();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void rotatePhoto() {
        disableAllMenuItemsAndShowProgressBar();
        Callback<RotationResponseModel> callback = new Callback<RotationResponseModel>() {
            @Override
            public void onResponse(Call<RotationResponseModel> call, Response<RotationResponseModel> response) {
                if (response == null) return;
                // Success needs a non-null body whose error code is 0. Anything else, including an
                // empty body, takes the error branch.
                if (response.body() != null && response.body().getError() == 0) {
                    editPhotoModel.setSrc(response.body().getSrc());
                    // Reloads with the new source. The menu stays disabled until onBitmapLoaded
                    // re-enables it.
                    setNewPhotoModel(editPhotoModel);
                    // This is set after the load is queued, and the bitmap arrives asynchronously,
                    // so onBitmapLoaded for this load already sees true.
                    isPhotoRotatedJustNow = true;
                } else {
                    enableAllMenuItemsAndHideProgressBar();
                    RenvatraFragmentController.getInstance()
                            .showToast(mainActivity.getString(R.string.error_while_rotating_photo));
                }
            }

            @Override
            public void onFailure(Call<RotationResponseModel> call, Throwable t) {
                Timber.e(t);
                enableAllMenuItemsAndHideProgressBar();
                RenvatraFragmentController.getInstance()
                        .showToast(mainActivity.getString(R.string.error_while_rotating_photo));
            }
        };

        // Sends the photo id, user id and secret, and the reply is delivered to the callback
        // above.
        NetworkManager.getInstance().rotatePhoto(editPhotoModel.getId(), editPhotoModel.getUserId(),
                editPhotoModel.getSecret(), callback);
    }

    private void disableAllMenuItemsAndShowProgressBar() {
        MenuItem item, rotate;
        // Items are looked up by id each time, and missing ones are skipped. This lets the first
        // call from onCreateView run before the options menu is inflated.
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            item = menu.findItem(R.id.upload_photo);
            rotate = menu.findItem(R.id.rotate_photo_button);
            // The popup flag changes only inside the menu check, together with the items.
            isPopupMenuEnabled = false;
            if (item != null) {
                item.setEnabled(false);
            }
            if (rotate != null) {
                rotate.setEnabled(false);
            }
        }
        photoLoaderProgressBar.setVisibility(View.VISIBLE);
    }

    private void enableAllMenuItemsAndHideProgressBar() {
        MenuItem item, rotate;
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            item = menu.findItem(R.id.upload_photo);
            rotate = menu.findItem(R.id.rotate_photo_button);
            isPopupMenuEnabled = true;
            if (item != null) {
                item.setEnabled(true);
            }
            if (rotate != null) {
                rotate.setEnabled(true);
            }
        }
        photoLoaderProgressBar.setVisibility(View.GONE);
    }

    /**
     * Swaps the model and reloads it. When the bitmap arrives, the frame is placed from the new
     * model's X/Y.
     */
    public void setNewPhotoModel(EditPhotoModel editPhotoModel) {
        this.editPhotoModel = editPhotoModel;
        loadPhotoWithPicasso();
    }

    /**
     * Implemented by the object returned from RenvatraFragmentController.getInstance().
     */
    public interface PhotoEditorInterface {
        /**
         * x and y are the point returned by the crop view's getRealCoordinates.
         */
        void uploadPhotoCoordinates(long id, int x, int y);

        void deleteRequest(long photoId);

        void makeMainRequest(long photoId);
    }
}
