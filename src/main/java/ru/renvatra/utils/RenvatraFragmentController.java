/*
 * Process-wide singleton that owns MainActivity's single fragment container and is the only place
 * the app's screens are switched. init must run first for each activity: it sets the fragment
 * manager, picks up fragments restored under their tags, and reuses or creates the main web
 * fragment. Each open method looks up or creates a fragment, hides the main fragment and adds the
 * new one on top. The remove path drops the fragment, nulls its field and clears fullscreen.
 * onBackPressed walks the visible fragments in a fixed priority order. The main fragment stays in
 * the container while hidden, and many calls are forwarded to it.
 */
package ru.renvatra.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.List;

import ru.renvatra.MainActivity;
import ru.renvatra.MainFragment;
import ru.renvatra.PhotoEditorFragment;
import ru.renvatra.PhotosViewFragment;
import ru.renvatra.R;
import ru.renvatra.SinglePhotoFragment;
import ru.renvatra.UrlViewerFragment;
import ru.renvatra.chat.ChatFragment;
import ru.renvatra.chat.photos.ChatPhotosFragment;
import ru.renvatra.chat.photos.models.ChatPhotoModel;
import ru.renvatra.io.Api;
import ru.renvatra.models.ChatModel;
import ru.renvatra.models.EditPhotoModel;
import ru.renvatra.models.PhotoModel;
import ru.renvatra.models.ToastModel;
import ru.renvatra.views.main.ScreenController;

import timber.log.Timber;

public class RenvatraFragmentController implements PhotoEditorFragment.PhotoEditorInterface {


    public static final String URL_VIEWER_FRAGMENT_TAG = "url_viewer";
    public static final String PHOTO_VIEW_FRAGMENT_TAG = "photo_view_fragment";
    public static final String CHAT_PHOTOS_FRAGMENT_TAG = "chat_photos_fragment";
    public static final String CHAT_FRAGMENT_TAG = "chat_fragment";

    public static final String MAIN_FRAGMENT_TAG = "main_fragment";
    public static final String PHOTO_EDITOR_FRAGMENT_TAG = "photo_editor_fragment";
    public static final String SINGLE_PHOTO_FRAGMENT_TAG = "single_photo_fragment";
    /**
     * Created eagerly and outlives any activity, so every new MainActivity must call init to
     * replace fm and activity.
     */
    private static final RenvatraFragmentController INSTANCE = new RenvatraFragmentController();
    /**
     * fm and activity stay null until init, so all other methods depend on init having run.
     */
    private FragmentManager fm;
    private MainActivity activity;

    /**
     * Each field mirrors the fragment added under the matching tag. A null means that screen is
     * closed, and removeFragment nulls the field so later visibility checks skip it.
     */
    private MainFragment mainFragment;
    private PhotosViewFragment photosViewFragment;
    private PhotoEditorFragment photoEditorFragment;
    private ChatFragment chatFragment;
    private UrlViewerFragment urlViewerFragment;
    private ChatPhotosFragment chatPhotosFragment;
    private SinglePhotoFragment singlePhotoFragment;

    public static RenvatraFragmentController getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the singleton so calls can be chained.
     */
    public RenvatraFragmentController init(MainActivity activity, String pushFallbackUrl, String intentUrl) {
        this.activity = activity;
        fm = activity.getSupportFragmentManager();

        // Must come after fm is set. Re-reading the tags after activity recreation reuses restored
        // fragments instead of adding duplicates.
        findAllFragmentsIfExists();

        String newIntentUrl = getInitialUri(pushFallbackUrl, intentUrl);

        // A main fragment with a live web view only gets the new start URI. Otherwise a fresh one
        // replaces everything in the container.
        if (mainFragment != null && mainFragment.isWebViewInitialized()) {
            mainFragment.setInitialUri(newIntentUrl);
        } else {
            mainFragment = MainFragment.newInstance(newIntentUrl);
            fm.beginTransaction()
                    .replace(R.id.fragment_container, mainFragment, MAIN_FRAGMENT_TAG)
                    .commit();
        }

        return INSTANCE;
    }

    private void findAllFragmentsIfExists() {
        mainFragment = (MainFragment) fm.findFragmentByTag(MAIN_FRAGMENT_TAG);
        photosViewFragment = (PhotosViewFragment) fm.findFragmentByTag(PHOTO_VIEW_FRAGMENT_TAG);
        photoEditorFragment = (PhotoEditorFragment) fm.findFragmentByTag(PHOTO_EDITOR_FRAGMENT_TAG);
        chatFragment = (ChatFragment) fm.findFragmentByTag(CHAT_FRAGMENT_TAG);
        urlViewerFragment = (UrlViewerFragment) fm.findFragmentByTag(URL_VIEWER_FRAGMENT_TAG);
        chatPhotosFragment = (ChatPhotosFragment) fm.findFragmentByTag(CHAT_PHOTOS_FRAGMENT_TAG);
        singlePhotoFragment = (SinglePhotoFragment) fm.findFragmentByTag(SINGLE_PHOTO_FRAGMENT_TAG);
    }

    /**
     * A non-empty intent url wins over the push fallback url. For example ("a", "b") gives "b",
     * while ("a", "") and ("a", null) give "a".
     */
    private String getInitialUri(String pushFallbackUrl, String intentUrl) {
        String newUri = pushFallbackUrl;
        if (!TextUtils.isEmpty(intentUrl)) {
            newUri = intentUrl;
        }
        return newUri;
    }

    private RenvatraFragmentController() {

    }

    /**
     * Checks run in priority order. The single photo is closed only when a chat is open and no
     * photo viewer exists. A visible chat gets a JavaScript back command instead of being removed.
     * When nothing else applies, the main fragment handles back. For example, a photo viewer over
     * a chat is removed and the chat is reshown by removeFragment, while main stays hidden because
     * chatFragment is non-null.
     */
    @SuppressWarnings("ConstantConditions")
    public void onBackPressed() {
        LogServerUtil.logMessage("on back pressed");
        if (singlePhotoFragment != null && singlePhotoFragment.isVisible() && photosViewFragment == null && chatFragment != null) {
            removeFragment(SINGLE_PHOTO_FRAGMENT_TAG);
        } else if (photosViewFragment != null && photosViewFragment.isVisible()) {
            removeFragment(PHOTO_VIEW_FRAGMENT_TAG);
            if (chatFragment == null) {
                showMainFragment();
            }
        } else if (photoEditorFragment != null && photoEditorFragment.isVisible()) {
            removeFragment(PHOTO_EDITOR_FRAGMENT_TAG);
            showMainFragment();
        } else if (chatPhotosFragment != null && chatPhotosFragment.isVisible()) {
            removeFragment(CHAT_PHOTOS_FRAGMENT_TAG);
        } else if (chatFragment != null && chatFragment.isVisible()) {
            loadUrl(Api.JS_BACK);
        } else if (urlViewerFragment != null && urlViewerFragment.isVisible()) {
            removeFragment(URL_VIEWER_FRAGMENT_TAG);
            showMainFragment();
        } else {
            mainFragment.onBackPressed();
        }
    }

    public void showMainFragment() {
        LogServerUtil.logMessage("show main fragment");
        // commitNow shows main at once, and state loss is allowed so this also works after the
        // activity state is saved.
        fm.beginTransaction()
                .show(mainFragment)
                .commitNowAllowingStateLoss();
    }

    public void hideMainFragment() {
        LogServerUtil.logMessage("hide main fragment");
        // Unlike showMainFragment, this commit runs asynchronously.
        fm.beginTransaction()
                .hide(mainFragment)
                .commitAllowingStateLoss();
    }

    @SuppressWarnings("ConstantConditions")
    private void addFragment(String tag) {
        LogServerUtil.logMessage("add fragment " + tag);
        Fragment fragment = null;
        String activeFragmentTag = getCurrentActiveFragmentTag();
        switch (tag) {
            case URL_VIEWER_FRAGMENT_TAG:
                fragment = urlViewerFragment;
                break;
            case PHOTO_VIEW_FRAGMENT_TAG:
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fragment = photosViewFragment;
                break;
            case PHOTO_EDITOR_FRAGMENT_TAG:
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fragment = photoEditorFragment;
                break;
            case CHAT_FRAGMENT_TAG:
                fragment = chatFragment;
                break;
            case CHAT_PHOTOS_FRAGMENT_TAG:
                fragment = chatPhotosFragment;
                break;
            case SINGLE_PHOTO_FRAGMENT_TAG:
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fragment = singlePhotoFragment;
                break;
        }
        try {
            if (fragment != null && !fragment.isAdded()) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction()
                        .add(R.id.fragment_container, fragment, tag);
                if (activeFragmentTag.equals(CHAT_FRAGMENT_TAG)) {
                    fragmentTransaction.hide(chatFragment);
                }
                fragmentTransaction.commitNowAllowingStateLoss();
            }
        } catch (Exception e) {
            LogServerUtil.logError(new Exception("cant add fragment", e));
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void doRemoveFragment(Fragment fragment) {
        // Nothing is committed while the activity is finishing.
        if (!activity.isFinishing()) {
            fm.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void removeFragment(String tag) {
        LogServerUtil.logMessage("remove fragment " + tag);
        switch (tag) {
            case URL_VIEWER_FRAGMENT_TAG:
                doRemoveFragment(urlViewerFragment);
                this.urlViewerFragment = null;
                break;
            case PHOTO_VIEW_FRAGMENT_TAG:
                doRemoveFragment(photosViewFragment);
                // Closing a photo viewer that was opened over a chat shows the chat again.
                if (chatFragment != null && !activity.isFinishing()) {
                    fm.beginTransaction()
                            .show(chatFragment)
                            .commitAllowingStateLoss();
                }
                this.photosViewFragment = null;
                break;
            case PHOTO_EDITOR_FRAGMENT_TAG:
                doRemoveFragment(photoEditorFragment);
                this.photoEditorFragment = null;
                break;
            case CHAT_FRAGMENT_TAG:
                doRemoveFragment(chatFragment);
                this.chatFragment = null;
                break;
            case CHAT_PHOTOS_FRAGMENT_TAG:
                if (!activity.isFinishing()) {
                    // Removing the chat photos and showing the chat in one transaction avoids a
                    // frame with neither visible.
                    fm.beginTransaction()
                            .remove(chatPhotosFragment)
                            .show(chatFragment)
                            .commitAllowingStateLoss();
                }
                this.chatPhotosFragment = null;
                break;
            case SINGLE_PHOTO_FRAGMENT_TAG:
                doRemoveFragment(singlePhotoFragment);
                this.singlePhotoFragment = null;
                break;
        }
        // Runs for every tag, so closing any screen leaves fullscreen mode.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * An existing viewer only gets the new list, so it is not added a second time.
     */
    public void openPhotoSliderScreen(List<PhotoModel> photos) {
        photosViewFragment = (PhotosViewFragment) fm.findFragmentByTag(PHOTO_VIEW_FRAGMENT_TAG);
        if (photosViewFragment == null) {
            photosViewFragment = PhotosViewFragment.getInstance(photos);
        } else {
            photosViewFragment.setNewPhotoList(photos);
        }

        hideMainFragment();
        addFragment(PHOTO_VIEW_FRAGMENT_TAG);
    }

    public void openPhotoEditScreen(EditPhotoModel photoModel) {
        photoEditorFragment = (PhotoEditorFragment) fm.findFragmentByTag(PHOTO_EDITOR_FRAGMENT_TAG);
        if (photoEditorFragment == null) {
            photoEditorFragment = PhotoEditorFragment.getInstance(photoModel);
        } else {
            photoEditorFragment.setNewPhotoModel(photoModel);
        }

        hideMainFragment();
        addFragment(PHOTO_EDITOR_FRAGMENT_TAG);
    }

    /**
     * An existing viewer loads the new URL and is shown synchronously. Only a new one goes through
     * addFragment.
     */
    public void openUrlViewerScreen(String url) {
        this.urlViewerFragment = (UrlViewerFragment) fm.findFragmentByTag(URL_VIEWER_FRAGMENT_TAG);
        hideMainFragment();
        if (urlViewerFragment == null) {
            urlViewerFragment = UrlViewerFragment.getInstance(url);
            addFragment(URL_VIEWER_FRAGMENT_TAG);
        } else {
            urlViewerFragment.openNewUrl(url);
            fm.beginTransaction().show(urlViewerFragment).commitNow();
        }

    }

    /**
     * The chat is always rebuilt: the old one is removed first so that only one fragment holds the
     * chat tag.
     */
    public void openChatScreen(String chatId) {
        chatFragment = (ChatFragment) fm.findFragmentByTag(CHAT_FRAGMENT_TAG);
        if (chatFragment != null) {
            removeFragment(CHAT_FRAGMENT_TAG);
        }
        chatFragment = ChatFragment.getInstance(chatId);

        hideMainFragment();
        addFragment(CHAT_FRAGMENT_TAG);
    }

    /**
     * Main is not hidden here. The open chat is hidden by addFragment when it is visible.
     */
    public void openChatPhotoScreen(ChatModel chatModel) {
        chatPhotosFragment = (ChatPhotosFragment) fm.findFragmentByTag(CHAT_PHOTOS_FRAGMENT_TAG);
        if (chatPhotosFragment == null) {
            chatPhotosFragment = ChatPhotosFragment.getInstance(chatModel);
        } else {
            chatPhotosFragment.updateModel(chatModel);
        }

        addFragment(CHAT_PHOTOS_FRAGMENT_TAG);
    }


    public void hideChatScreen() {
        removeFragment(CHAT_FRAGMENT_TAG);
        showMainFragment();
    }

    @Override
    public void uploadPhotoCoordinates(long photoId, int x, int y) {
        removeFragment(PHOTO_EDITOR_FRAGMENT_TAG);
        showMainFragment();
        mainFragment.sendCoordinates(photoId, x, y);
    }

    @Override
    public void makeMainRequest(long photoId) {
        removeFragment(PHOTO_EDITOR_FRAGMENT_TAG);
        showMainFragment();
        mainFragment.setMainPhoto(photoId);
    }

    @Override
    public void deleteRequest(long photoId) {
        removeFragment(PHOTO_EDITOR_FRAGMENT_TAG);
        showMainFragment();
        mainFragment.deletePhoto(photoId);
    }

    public ScreenController getScreenController() {
        return mainFragment.getScreenController();
    }

    public void sendPhotoToServer(Uri uri, @Nullable String filePath) {
        mainFragment.sendPhotoToServer(uri, filePath);
    }

    public void sendChatPhotoToServer(Uri uri, @Nullable String filePath) {
        // Ignored when no chat photo screen is open.
        if (chatPhotosFragment == null) {
            return;
        }
        chatPhotosFragment.sendPhotoToServer(uri, filePath);
    }

    public void closeChatPhotoFragmentAndSendPhotoToChat(ChatPhotoModel photo) {
        // The chat is reshown by the removal before the photo message is sent to it.
        removeFragment(CHAT_PHOTOS_FRAGMENT_TAG);
        if (chatFragment != null) {
            chatFragment.sendPhotoMessageToServer(photo);
        }
    }

    public void loadUrl(String url) {
        mainFragment.loadUrl(url);
    }

    /**
     * A non-empty "url" extra wins and is wrapped by Api.javaScriptLoad. Otherwise uri is passed
     * on only when it is non-empty, and an empty one changes nothing.
     */
    public void onNewIntent(Intent intent, String uri) {
        String urlToLoad = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(urlToLoad)) {
            urlToLoad = Api.javaScriptLoad(urlToLoad);
            Timber.d("notification url %s", urlToLoad);
            mainFragment.setInitialUri(urlToLoad);
        } else {
            Timber.d("intent url %s", uri);
            if (!TextUtils.isEmpty(uri)) {
                mainFragment.setInitialUri(uri);
            }
        }
    }

    public void showToast(String text) {
        mainFragment.getScreenController().showToast(text);
    }

    /**
     * Chat photos and the single photo are not checked. The result is "" when none of the listed
     * fragments is visible, for example after main is hidden but before the next screen is added.
     */
    public String getCurrentActiveFragmentTag() {
        if (mainFragment != null && mainFragment.isVisible()) {
            return MAIN_FRAGMENT_TAG;
        } else if (photosViewFragment != null && photosViewFragment.isVisible()) {
            return PHOTO_VIEW_FRAGMENT_TAG;
        } else if (photoEditorFragment != null && photoEditorFragment.isVisible()) {
            return PHOTO_EDITOR_FRAGMENT_TAG;
        } else if (chatFragment != null && chatFragment.isVisible()) {
            return CHAT_FRAGMENT_TAG;
        } else if (urlViewerFragment != null && urlViewerFragment.isVisible()) {
            return URL_VIEWER_FRAGMENT_TAG;
        }
        return "";
    }

    /**
     * Falls back to mainFragment for a closed screen or for any other tag. For example,
     * CHAT_PHOTOS_FRAGMENT_TAG returns the main fragment.
     */
    public Fragment getFragment(String tag) {
        switch (tag) {
            case CHAT_FRAGMENT_TAG:
                if (chatFragment != null) {
                    return chatFragment;
                }
                break;
            case PHOTO_EDITOR_FRAGMENT_TAG:
                if (photoEditorFragment != null) {
                    return photoEditorFragment;
                }
                break;
            case PHOTO_VIEW_FRAGMENT_TAG:
                if (photosViewFragment != null) {
                    return photosViewFragment;
                }
                break;
            case URL_VIEWER_FRAGMENT_TAG:
                if (urlViewerFragment != null) {
                    return urlViewerFragment;
                }
                break;
        }
        return mainFragment;
    }

    public void showComplexToast(ToastModel model) {
        // Only the main fragment or the URL viewer can show the toast. On other screens it is
        // dropped.
        if (getCurrentActiveFragmentTag().equals(MAIN_FRAGMENT_TAG)) {
            mainFragment.showComplexToast(model);
        } else if (getCurrentActiveFragmentTag().equals(URL_VIEWER_FRAGMENT_TAG)) {
            urlViewerFragment.showComplexToast(model);
        }
    }

    public void initWebView() {
        // The web view is initialized only for the main fragment or the URL viewer, whichever is
        // active.
        if (getCurrentActiveFragmentTag().equals(MAIN_FRAGMENT_TAG)) {
            mainFragment.initWebView(false);
        } else if (getCurrentActiveFragmentTag().equals(URL_VIEWER_FRAGMENT_TAG)) {
            urlViewerFragment.initWebView();
        }
    }

    public void closeSinglePhotoAndSendClaim(PhotoModel model) {
        // Removes the photo viewer, which reshows any open chat, before the claim is passed to
        // that chat.
        removeFragment(PHOTO_VIEW_FRAGMENT_TAG);
        if (chatFragment != null) {
            chatFragment.claimPhoto(model);
        }
    }
}
