/*
 * Drives the page's photo commands through the JavaScript bridge, then checks the app's fragments,
 * dialogs and toasts and the records ApiServer keeps. The slider tests open photos over the main
 * screen or over a chat and check where the back key lands. The claim test goes from an image
 * message in a chat to the claim dialog. Editor tests upload an image first, open it with
 * editPhoto, then rotate, crop or use the toolbar popup, each ending in a javascript: URL sent to
 * the page. Upload tests go through the source chooser, a faked gallery result and the progress
 * dialog, including a missing file, a denied storage permission and an activity recreated
 * mid-upload.
 */
package ru.renvatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ru.renvatra.chat.ChatFragment;
import ru.renvatra.stubs.ApiData;
import ru.renvatra.stubs.ApiServer;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.views.ActivityCropView;
import ru.renvatra.views.FragmentCropView;
import ru.renvatra.views.ViewPagerWithEdgeEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The page's photo commands: the slider (with a chat photo's claim), the editor and the upload. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest extends AppHarness {

    /**
     * Query string of the seeded user 1001, appended to ApiServer upload routes.
     */
    private static final String IVAN = "userId=1001&secret=ivan-1001-secret";

    @Before
    public void setUp() {
        // ApiServer is reset before startApp so that photos, claims and messages from an earlier
        // test are gone.
        ApiServer.reset();
        startApp();
    }

    @Test
    public void showPhotosOpensSliderAtCurrentPhotoAndBackShowsMainScreen() {
        String files = ApiServer.getHost() + "/files/";
        // The entry with current 1 is the second one, so the slider should open at index 1; three
        // photos also make the line indicator visible.
        bridge().showPhotos("[{\"src\":\"" + files + "avatar1001-big.png\",\"current\":0},"
                + "{\"src\":\"" + files + "avatar1002-big.png\",\"current\":1},"
                + "{\"src\":\"" + files + "avatar1003-big.png\",\"current\":0}]");
        idle();
        ViewPagerWithEdgeEffect pager = activity.findViewById(R.id.photos_view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_pager_indicator).getVisibility());
        assertFalse(mainFragment().isVisible());
        // The drag is tried only once page 1, found through the pager's tag for that position, has
        // its image.
        waitFor(() -> pager.findViewWithTag(1) != null && ((ImageView) pager.findViewWithTag(1)).getDrawable() != null);
        pager.beginFakeDrag();
        // Dragging left by 60% of the width goes past the halfway point, so endFakeDrag settles on
        // the next page, 2.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        idle();
        assertEquals(2, pager.getCurrentItem());

        activity.onBackPressed();
        idle();
        assertNull(fragment(RenvatraFragmentController.PHOTO_VIEW_FRAGMENT_TAG));
        assertTrue(mainFragment().isVisible());
    }

    @Test
    public void sliderOverChatGoesBackToChat() {
        ChatFragment chat = openChatWithAnna();
        bridge().showPhotos("[{\"src\":\"" + ApiServer.getHost() + "/files/avatar1002-big.png\",\"current\":0}]");
        idle();
        assertFalse(chat.isVisible());
        // With a single photo the indicator is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.line_pager_indicator).getVisibility());

        activity.onBackPressed();
        idle();
        assertNull(fragment(RenvatraFragmentController.PHOTO_VIEW_FRAGMENT_TAG));
        // Back from a slider opened over a chat returns to the chat, while the main screen stays
        // hidden.
        assertTrue(chat.isVisible());
        assertFalse(mainFragment().isVisible());
    }

    @Test
    public void chatPhotoClaimIsSentAndConfirmed() throws Exception {
        // The image is uploaded as user 1002 and sent to 1001 as a "%%image id secret %%" message,
        // the form the chat shows as a photo.
        String sent = postImage("/messeger/loadPhoto?userId=1002&secret=anna-1002-secret", png(200, 160));
        ApiServer.send(1002, 1001, "%%image " + field(sent, "id") + " " + field(sent, "secret") + " %%");
        ChatFragment chat = openChatWithAnna();
        RecyclerView list = activity.findViewById(R.id.chat_list);
        // The list is measured and laid out by hand at 480 by 4000 on each try, because
        // RecyclerView rows become child views only after a layout pass; without this,
        // findViewById finds no sticker.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return list.findViewById(R.id.sticker_layout) != null;
        });
        list.findViewById(R.id.sticker_layout).performClick();
        waitFor(() -> activity.findViewById(R.id.claim_view) != null && activity.findViewById(R.id.claim_view).isShown());

        // The claim is sent for the photo on screen. The dialog confirms it, ApiServer records one
        // claim with that photo's id, and the slider closes back to the chat.
        activity.findViewById(R.id.claim_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ваше сообщение получено и уже обрабатывается",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, ApiServer.claims().size());
        assertEquals(field(sent, "id"), ApiServer.claims().get(0).value);
        assertNull(fragment(RenvatraFragmentController.PHOTO_VIEW_FRAGMENT_TAG));
        assertTrue(chat.isVisible());
    }

    @Test
    public void editorRotatesAndSavesCrop() throws Exception {
        // A 300 by 200 image is stored in album 1, and the server's JSON response is what
        // editPhoto receives.
        String photo = postImage("/photo/load?" + IVAN + "&album=1", png(300, 200));
        bridge().editPhoto(photo);
        waitFor(() -> editorBitmap() != null);
        assertEquals(300, editorBitmap().getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_crop).getVisibility());
        assertFalse(mainFragment().isVisible());
        // The stored file name is kept to show that rotation makes the server write a new file.
        String oldFile = ApiServer.albumPhotos().get(0).file;

        shadowOf(activity).clickMenuItem(R.id.rotate_photo_button);
        // A quarter turn swaps the sides, so the 300 by 200 bitmap comes back 200 wide and 300
        // high.
        waitFor(() -> editorBitmap() != null && editorBitmap().getWidth() == 200);
        assertEquals(300, editorBitmap().getHeight());
        assertNotEquals(oldFile, ApiServer.albumPhotos().get(0).file);

        // The crop frame's position in bitmap coordinates is read before saving; the success call
        // must carry exactly this x and y after the photo id.
        android.graphics.Point crop = ((FragmentCropView) activity.findViewById(R.id.photo_crop)).getRealCoordinates();
        shadowOf(activity).clickMenuItem(R.id.upload_photo);
        idle();
        assertEquals("javascript:bb.photo.success(" + field(photo, "id") + "," + crop.x + "," + crop.y + ")", lastUrl());
        assertNull(fragment(RenvatraFragmentController.PHOTO_EDITOR_FRAGMENT_TAG));
        assertTrue(mainFragment().isVisible());
    }

    @Test
    public void cropFrameAtImageCornerGivesBitmapOrigin() {
        // A 400 by 800 bitmap sits in a 480 by 600 view and is drawn through a matrix that halves
        // it to 200 by 400 and moves its top left corner to 140, 100.
        ImageView image = new ImageView(activity);
        image.setImageBitmap(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        image.setScaleType(ImageView.ScaleType.MATRIX);
        image.layout(0, 0, 480, 600);
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        matrix.postTranslate(140, 100);
        image.setImageMatrix(matrix);
        ActivityCropView crop = new ActivityCropView(activity);
        crop.initCropView(image, 56);
        // The frame goes at x 140, the image's left edge, and at y 156, which is the image's top
        // of 100 plus the 56 given to initCropView; both real coordinates must then come out 0.
        crop.setX(140);
        crop.setY(156);
        assertEquals(0, crop.getRealCoordinates().x);
        assertEquals(0, crop.getRealCoordinates().y);
    }

    @Test
    public void refusedRotationShowsToastAndKeepsEditor() {
        // a photo not in the user's album is refused with error 1, a wrong secret with status 403
        for (String secret : new String[] {"ivan-1001-secret", "wrong-secret"}) {
            // The toast is cleared on each round so that the toast from the first secret cannot
            // satisfy the wait below.
            ShadowToast.reset();
            bridge().editPhoto("{\"id\":999,\"userId\":1001,\"secret\":\"" + secret + "\",\"src\":\""
                    + ApiServer.getHost() + "/files/avatar1001-big.png\",\"makeMain\":0,\"delete\":0,\"isModered\":1}");
            // Rotation is pressed only once the bitmap is in and the loading bar is gone, not
            // while the first load still runs.
            waitFor(() -> editorBitmap() != null && !activity.findViewById(R.id.photo_loader_progress_bar).isShown());
            shadowOf(activity).clickMenuItem(R.id.rotate_photo_button);
            waitFor(() -> activity.getString(R.string.error_while_rotating_photo).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // After the refused rotation the loading bar is GONE and the editor stays open.
            assertEquals(View.GONE, activity.findViewById(R.id.photo_loader_progress_bar).getVisibility());
            assertTrue(fragment(RenvatraFragmentController.PHOTO_EDITOR_FRAGMENT_TAG).isVisible());
        }
    }

    @Test
    public void editorPopupMakesMainAndDeletes() throws Exception {
        String photo = postImage("/photo/load?" + IVAN + "&album=1", png(200, 200));
        String id = field(photo, "id");
        // Popup item 0 sends makeMain and item 1 sends delete, each with the photo id.
        String[] expected = {"javascript:bb.photo.makeMain(" + id + ")", "javascript:bb.photo.delete(" + id + ")"};
        for (int item = 0; item < 2; item++) {
            // Each choice closes the editor, so the editor is opened again on every round.
            bridge().editPhoto(photo);
            waitFor(() -> editorBitmap() != null);
            // The navigation icon's drawable callback is the toolbar button that shows it, so
            // clicking that view opens the popup as a tap on the icon would.
            Toolbar toolbar = fragment(RenvatraFragmentController.PHOTO_EDITOR_FRAGMENT_TAG).getView().findViewById(R.id.toolbar);
            ((View) toolbar.getNavigationIcon().getCallback()).performClick();
            idle();
            ListView popup = popupList();
            popup.performItemClick(popup.getChildAt(item), item, item);
            idle();
            assertEquals(expected[item], lastUrl());
            assertNull(fragment(RenvatraFragmentController.PHOTO_EDITOR_FRAGMENT_TAG));
            assertTrue(mainFragment().isVisible());
        }
    }

    @Test
    public void galleryPhotoIsUploadedToAlbumAndOpensEditor() throws Exception {
        bridge().loadPhoto("{\"userId\":1001,\"secret\":\"ivan-1001-secret\",\"album\":2}");
        idle();
        // loadPhoto with a valid album shows the source chooser; pickFromGallery answers it and
        // returns the progress dialog.
        AlertDialog progress = pickFromGallery(png(240, 180));
        // Right after the gallery result the dialog reads 0%. Once the editor shows the image it
        // reads 100% and is closed.
        assertEquals("Загрузка фото: 0%", ((TextView) progress.findViewById(R.id.upload_progress_text)).getText().toString());
        waitFor(() -> editorBitmap() != null);
        assertEquals("Загрузка фото: 100%", ((TextView) progress.findViewById(R.id.upload_progress_text)).getText().toString());
        assertFalse(progress.isShowing());
        ApiData.Photo stored = ApiServer.albumPhotos().get(0);
        assertEquals(1001, stored.owner);
        // The album is stored as the string "2", though the command gave it as a number.
        assertEquals("2", stored.album);
        assertEquals(240, editorBitmap().getWidth());
    }

    @Test
    public void unreadablePickShowsUploadErrorToast() throws Exception {
        bridge().loadPhoto("{\"userId\":1001,\"secret\":\"ivan-1001-secret\",\"album\":2}");
        idle();
        // The file is created and then deleted, so the picked URI points to nothing and reading it
        // fails.
        File gone = png(10, 10);
        gone.delete();
        pickFromGallery(gone);
        waitFor(() -> "Ошибка при загрузке фото".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(ApiServer.albumPhotos().isEmpty());
        assertNull(fragment(RenvatraFragmentController.PHOTO_EDITOR_FRAGMENT_TAG));
    }

    @Test
    public void deniedStorageReadClosesUploadDialogWithErrorToast() throws Exception {
        // The upload is started directly on the fragment controller, which asks for storage
        // permission; the test answers that request with a denial.
        activity.fragmentController.sendPhotoToServer(Uri.fromFile(png(10, 10)), null);
        // The progress dialog is taken before the permission answer, so the check below is on this
        // dialog and not on a later one.
        Dialog progress = ShadowDialog.getLatestDialog();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(progress.isShowing());
        assertEquals("Ошибка при загрузке фото", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadOpensEditorInActivityRecreatedMeanwhile() throws Exception {
        bridge().loadPhoto("{\"userId\":1001,\"secret\":\"ivan-1001-secret\",\"album\":2}");
        idle();
        pickFromGallery(png(240, 180));
        // The recreated activity replaces the field, so editorBitmap looks in the new activity;
        // the upload begun in the old one must still open its editor there.
        activity = controller.recreate().get();
        waitFor(() -> editorBitmap() != null);
        assertEquals(240, editorBitmap().getWidth());
    }

    @Test
    public void albumThatDoesNotParseIsRefused() {
        // This album has no userId or secret. The NullPointerException comes out of idle, when the
        // queued command runs.
        bridge().loadPhoto("{\"album\":2}");
        try {
            idle();
            fail("no refusal");
        } catch (NullPointerException expected) {
            // PhotoController throws for an album without userId and secret.
        }
        // No chooser or progress dialog was shown before the exception.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private android.support.v4.app.Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Opens the chat of user 1001 with 1002 and returns once the chat list has an adapter, so
     * callers can find its rows.
     */
    private ChatFragment openChatWithAnna() {
        bridge().showChat("{\"userId\":1001,\"secret\":\"ivan-1001-secret\",\"corrId\":1002}");
        idle();
        ChatFragment chat = (ChatFragment) fragment(RenvatraFragmentController.CHAT_FRAGMENT_TAG);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.chat_list)).getAdapter() != null);
        return chat;
    }

    private Bitmap editorBitmap() {
        ImageView photo = activity.findViewById(R.id.photo_on_background);
        // Returns null while the view is missing or holds something other than a BitmapDrawable,
        // so waits on it keep polling during loading.
        return photo != null && photo.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) photo.getDrawable()).getBitmap() : null;
    }

    /** Picks the gallery in the chooser and returns the file as the gallery app would; the upload dialog. */
    private AlertDialog pickFromGallery(File file) throws Exception {
        // The gallery app is installed before the chooser is read, and the chooser's item 0 is
        // then taken as the gallery.
        installGallery();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery's answer is a RESULT_OK intent carrying the file's URI, delivered for the
        // intent the chooser started.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be a new dialog, not the chooser still on top.
        assertTrue(progress != chooser && progress.isShowing());
        return (AlertDialog) progress;
    }

    private static String field(String json, String key) {
        // Parses the JSON with Gson and returns the value as a string, so a numeric id such as 7
        // comes back as "7", the form the expected javascript: URLs and claims compare against.
        return new com.google.gson.JsonParser().parse(json).getAsJsonObject().get(key).getAsString();
    }
}
