/*
 * Implements the screen callbacks of BaseScreenController by passing each call to the controller
 * that owns it: user, side menu, top menu, photos, or the fragment controller for chat. It also
 * holds the current screen state, chosen by a numeric code, and acts as loader callbacks that
 * build device info through ApiUrlGenerator. The constructor binds views before it creates the
 * sub-controllers that share the same layout.
 */
package ru.renvatra.views.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.MainActivity;
import ru.renvatra.R;
import ru.renvatra.chat.ChatFragment;
import ru.renvatra.models.AlbumModel;
import ru.renvatra.utils.ApiUrlGenerator;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.ScreenUtils;
import ru.renvatra.views.screen_states.AllHiddenState;
import ru.renvatra.views.screen_states.BackArrowDrawerBlockedState;
import ru.renvatra.views.screen_states.BackArrowState;
import ru.renvatra.views.screen_states.HamburgerState;
import ru.renvatra.views.screen_states.ScreenState;

public class ScreenController extends BaseScreenController implements LoaderManager.LoaderCallbacks<Void> {
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.web_view)
    WebView webView;

    private TopMenuController topMenuController;
    private UserController userController;
    private MenuController menuController;
    /**
     * all views states and complex animations control here
     */
    private ScreenState screenState;
    /**
     * Passed into every new HamburgerState, so the toolbar counter icon is installed each time
     * that state is applied.
     */
    private HamburgerState.OnHamburgerAppliedCallback callback;

    private Runnable jsPongExpired;
    private Handler mainHandler;

    public ScreenController(MainActivity mainActivity, View view) {
        super(view, mainActivity);
        ButterKnife.bind(this, view);
        userController = new UserController(view);
        topMenuController = new TopMenuController(view, mainActivity);
        menuController = new MenuController(view);

        callback = new HamburgerState.OnHamburgerAppliedCallback() {
            @Override
            public void onHamburgerApplied() {
                menuController.setupToolbarHamburger();
            }
        };

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void initScreenStateIfNeeded() {
        if (screenState == null) {
            // Code 0 gives AllHiddenState; a state that already exists is left untouched.
            setView(0);
        }
    }

    public boolean isBackArrowedState() {
        // Returns false before any state has been set.
        if(screenState == null) return false;
        return screenState instanceof BackArrowState;
    }

    @Override
    public void setView(int stateCode) {
        // AllHiddenState is the default for any code other than 1, 2 or 3; setView(5), for
        // example, hides everything. A new state object is built and applied on every call, even
        // when the code has not changed.
        ScreenState state = new AllHiddenState(layoutView);
        if (stateCode == 1) {
            state = new BackArrowState(layoutView);
        } else if (stateCode == 2) {
            state = new HamburgerState(layoutView, callback);
        } else if (stateCode == 3) {
            state = new BackArrowDrawerBlockedState(layoutView);
        }
        screenState = state;
        screenState.apply();
    }

    @Override
    public void setUser(String userJson) {
        userController.setUser(userJson);
    }

    @Override
    public void setMenu(String menuJson) {
        menuController.setMenu(menuJson);
    }

    @Override
    public void setTopMenu(String topMenuJson) {
        topMenuController.setToolbar(topMenuJson);
    }

    @Override
    public void showLoader() {
        // The drawer is closed before the progress bar appears.
        ScreenUtils.hideDrawer(drawer);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showPhotos(String photoListJson) {
        photoController.showPhotos(photoListJson);
    }

    @Override
    public void redraw() {
        webView.invalidate();
    }

    @Override
    public void loadPhoto(String loadPhotoJson) {
       photoController.showPhotoSourceDialog(loadPhotoJson);
    }

    @Override
    public void editPhoto(String editPhotoJson) {
        photoController.showPhotoEditorFragment(editPhotoJson);
    }

    @Override
    public void showChat(String json) {
        renvatraFragmentController.openChatScreen(json);
    }

    @Override
    public void getDeviceInfo(String deviceOSJson) {
        Bundle args = new Bundle();
        args.putString(ApiUrlGenerator.JSON_ARG, deviceOSJson);
        // Device JSON reaches ApiUrlGenerator through the bundle under JSON_ARG. Because
        // initLoader is used with id 0, a loader that already exists with that id is reused rather
        // than rebuilt.
        mainActivity.getSupportLoaderManager().initLoader(0, args, this);
    }

    @Override
    public void refreshMsgList(final long id) {
        // Only acts while the chat fragment is the active one. The refresh is posted to the main
        // looper, so refreshMessages runs on the UI thread whatever thread calls this method.
        if (renvatraFragmentController.getCurrentActiveFragmentTag().equals(RenvatraFragmentController.CHAT_FRAGMENT_TAG)) {
            final ChatFragment chatFragment = (ChatFragment) renvatraFragmentController.getFragment(RenvatraFragmentController.CHAT_FRAGMENT_TAG);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    chatFragment.refreshMessages(id);
                }
            });
        }
    }

    @Override
    public void hideChat() {
        // Hides the chat only while it is the active fragment; otherwise the call does nothing.
        if (renvatraFragmentController.getCurrentActiveFragmentTag().equals(RenvatraFragmentController.CHAT_FRAGMENT_TAG)) {
            renvatraFragmentController.hideChatScreen();
        }
    }

    @Override
    public void userWriting(long id) {
        if (renvatraFragmentController.getCurrentActiveFragmentTag().equals(RenvatraFragmentController.CHAT_FRAGMENT_TAG)) {
            ChatFragment chatFragment = (ChatFragment) renvatraFragmentController.getFragment(RenvatraFragmentController.CHAT_FRAGMENT_TAG);
            // Unlike refreshMsgList, this call runs directly on the calling thread.
            chatFragment.userWriting(id);
        }
    }

    public void jsPing() {
    }

    @Override
    public void jsPong() {
    }

    public AlbumModel getCurrentAlbumModel() {
        return photoController.getAlbumModel();
    }

    public AlertDialog getUploadPhotoDialog() {
        // Builds a new dialog on every call without showing it; the caller decides when to show
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(layoutView.getContext());
        builder.setView(R.layout.upload_photo_dialog);
        return builder.create();
    }

    @Override
    public Loader<Void> onCreateLoader(int id, Bundle bundle) {
        // The bundle given to initLoader in getDeviceInfo is passed to the generator.
        return new ApiUrlGenerator(mainActivity, bundle);
    }

    @Override
    public void onLoadFinished(Loader<Void> loader, Void data) {

    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {

    }
}
