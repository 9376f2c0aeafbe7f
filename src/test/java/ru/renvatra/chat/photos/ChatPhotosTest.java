/*
 * Drives the chat photo picker end to end under Robolectric against the stub ApiServer, which
 * every test resets first. Most tests store photos through upload, then openPicker starts the app
 * at the chat, grants storage reading and waits for the picker to swap in the adapter built from
 * the server's list. Tests read the grid's list through items and photo, and its bound views
 * through cell. Gallery picks go through openGallery and pickFromGallery, which tap the add cell
 * and hand a file URI back as the activity result. Assertions check both the grid and what the
 * stub server stored.
 */
package ru.renvatra.chat.photos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

import ru.renvatra.AppHarness;
import ru.renvatra.R;
import ru.renvatra.chat.adapter.ChatItemAdapter;
import ru.renvatra.chat.photos.adapter.ChatPhotoAdapter;
import ru.renvatra.chat.photos.models.ChatPhotoItem;
import ru.renvatra.chat.photos.models.ChatPhotoModel;
import ru.renvatra.chat.photos.models.LoadingViewModel;
import ru.renvatra.chat.photos.models.PhotoErrorViewModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.stubs.ApiData;
import ru.renvatra.stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat photo picker: open, add (gallery pick, validation, upload), remove and send. */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotosTest extends AppHarness {

    /**
     * Session JSON for bridge().showChat: user 1001 talking with correspondent 1002. Its userId
     * and secret match the ones upload posts with, so photos stored there belong to this user.
     */
    private static final String IVAN = "{\"userId\":1001,\"secret\":\"ivan-1001-secret\",\"corrId\":1002}";

    @Before
    public void setUp() {
        // Clears the stub server's photos and messages so counts such as chatPhotos().size() start
        // from zero.
        ApiServer.reset();
    }

    @Test
    public void opensPickerWithPhotosSelectionAndTerms() throws Exception {
        String older = upload(png(200, 200));
        String newer = upload(png(300, 200));
        openPicker();
        // send, add, the photos newest first (the first selected), remove, terms
        assertEquals(6, items().size());
        // With two uploads the list is send, add, newer, older, remove, terms, so the photos sit
        // at positions 2 and 3 and the newest is at 2.
        assertEquals(newer, photo(2).getId());
        assertEquals(older, photo(3).getId());
        assertTrue(photo(2).isSelected());
        assertEquals(View.VISIBLE, cell(0).getVisibility());
        assertEquals(View.VISIBLE, cell(4).getVisibility());

        // Clicks only after the cell's loader has gone; the click then moves the selection from
        // position 2 to position 3.
        waitFor(() -> ((View) cell(3).findViewById(R.id.photo_item_loader)).getVisibility() == View.GONE);
        cell(3).findViewById(R.id.photo_item).performClick();
        assertTrue(photo(3).isSelected());
        assertFalse(photo(2).isSelected());

        // Position 5 is the terms cell; its dialog closes through ok_button.
        cell(5).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.ok_button).performClick();
        assertFalse(terms.isShowing());
    }

    @Test
    public void addsGalleryPhotoFirstAndSelected() throws Exception {
        String old = upload(png(200, 200));
        openPicker();
        pickFromGallery(png(200, 150));
        // The pick puts a LoadingViewModel at position 2 at once; the reference is kept so its
        // percentage can still be read after the grid replaces it.
        LoadingViewModel loading = (LoadingViewModel) items().get(2);
        // Six items means send, add, the new photo, the old photo, remove and terms, with the
        // finished upload now a ChatPhotoModel at 2.
        waitFor(() -> items().size() == 6 && items().get(2) instanceof ChatPhotoModel);
        assertEquals(100, loading.getPercentage());
        List<ApiData.Photo> stored = ApiServer.chatPhotos();
        // The server holds the earlier upload and the picked file, the latter at index 1, and that
        // id is the one the grid shows first.
        assertEquals(2, stored.size());
        assertEquals(stored.get(1).id, photo(2).getId());
        assertTrue(photo(2).isSelected());
        assertEquals(old, photo(3).getId());
        assertFalse(photo(3).isSelected());
        assertEquals("Фото загружено", ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void uploadEndingAfterThePickerClosedShowsNothing() throws Exception {
        openPicker();
        pickFromGallery(png(200, 150));
        // The adapter is held before closing because grid() finds no chatPhotoRv once the picker
        // is gone.
        ChatPhotoAdapter grid = (ChatPhotoAdapter) grid().getAdapter();
        activity.onBackPressed();
        // Applies the picker's removal at once, so the upload finishes after the picker has
        // closed.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Polls the detached adapter until the loading item is replaced, then checks that no toast
        // reported the upload.
        waitFor(() -> !(grid.getList().get(2) instanceof LoadingViewModel));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsValidationErrorsInGrid() throws Exception {
        openPicker();
        // Each pick fails a different check: a text file by type, a 10 MiB file by size (setLength
        // gives exactly 10 * 1024 * 1024 bytes), and a 99×300 PNG by the 100-pixel minimum width.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File text = new File(dir, "note.txt");
        try (OutputStream out = new FileOutputStream(text)) {
            out.write("hi".getBytes("UTF-8"));
        }
        File big = new File(dir, "big.png");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(10L * 1024 * 1024);
        }
        pickFromGallery(text);
        // Each error is read from the cell at position 2, right after send and add.
        assertEquals("Разрешены файлы jpg, jpeg, png, gif, tiff", errorText());
        pickFromGallery(big);
        assertEquals("Разрешены фото меньше 10 мегабайт", errorText());
        pickFromGallery(png(99, 300));
        assertEquals("Разрешены фото не меньше 100 пикселей по ширине и высоте", errorText());
        // None of the refused files reached the server.
        assertTrue(ApiServer.chatPhotos().isEmpty());
    }

    @Test
    public void takesPicksMadeBeforeThePhotoListArrives() throws Exception {
        // Same steps as openPicker but without waiting for the adapter swap, so the picks arrive
        // while the first adapter is still showing.
        startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        bridge().showChat(IVAN);
        waitFor(() -> activity.findViewById(R.id.chat_send_photo_button).isEnabled());
        activity.findViewById(R.id.chat_send_photo_button).performClick();
        // the gallery answers before messeger/mphotos does: a file the check refuses, then one it takes
        activity.chatPhotoUploader.sendPhotosToServer(Uri.fromFile(png(99, 300)), null);
        assertTrue(items().get(2) instanceof PhotoErrorViewModel);
        activity.chatPhotoUploader.sendPhotosToServer(Uri.fromFile(png(200, 200)), null);
        assertTrue(items().get(2) instanceof LoadingViewModel);
        // Five items means send, add, the one uploaded photo, remove and terms, so the earlier
        // error item is no longer in the list.
        waitFor(() -> items().size() == 5 && items().get(2) instanceof ChatPhotoModel);
        assertEquals(ApiServer.chatPhotos().get(0).id, photo(2).getId());
    }

    @Test
    public void removesSelectedPhoto() throws Exception {
        String older = upload(png(200, 200));
        upload(png(200, 200));
        openPicker();
        // With two photos, position 4 is the remove cell; it removes the selected newest photo,
        // leaving the older one at position 2, selected, and alone on the server.
        cell(4).performClick();
        waitFor(() -> items().size() == 5);
        assertEquals(older, photo(2).getId());
        assertTrue(photo(2).isSelected());
        assertEquals(1, ApiServer.chatPhotos().size());
        assertEquals(older, ApiServer.chatPhotos().get(0).id);
    }

    @Test
    public void sendsSelectedPhotoIntoChat() throws Exception {
        upload(png(200, 200));
        openPicker();
        ApiData.Photo photo = ApiServer.chatPhotos().get(0);
        // Position 0 is the send cell; it sends the selected photo, closes the picker and adds a
        // photo message at position 1 of the chat list.
        cell(0).performClick();
        idle();
        assertNull(activity.findViewById(R.id.chatPhotoRv));
        RecyclerView chat = activity.findViewById(R.id.chat_list);
        assertTrue(chat.isShown());
        ChatMessagePhotoModel message = (ChatMessagePhotoModel) ((ChatItemAdapter) chat.getAdapter()).getItems().get(1);
        // The message text puts the photo's id and secret between the image markers.
        assertEquals("%%image " + photo.id + " " + photo.secret + " %%", message.getMessageText());
        // Waits for the message's read date to be 0, then checks that the last stored message
        // between 1001 and 1002 carries the id and secret as query parameters.
        waitFor(() -> message.getReadDate() == 0);
        List<ApiData.Message> stored = ApiServer.messages(1001, 1002);
        assertTrue(stored.get(stored.size() - 1).text.contains("id=" + photo.id + "&secret=" + photo.secret));
    }

    /** The app at Ivan's (1001) chat with Anna (1002), as the page opens it; then the send-photo button. */
    private void openPicker() {
        // The permission is granted and the chat shown before the tap, and the tap waits until the
        // send-photo button is enabled.
        startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        bridge().showChat(IVAN);
        waitFor(() -> activity.findViewById(R.id.chat_send_photo_button).isEnabled());
        activity.findViewById(R.id.chat_send_photo_button).performClick();
        // the picker makes a new adapter when messeger/mphotos answers
        RecyclerView.Adapter<?> first = grid().getAdapter();
        waitFor(() -> grid().getAdapter() != first);
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.chatPhotoRv);
    }

    private List<ChatPhotoItem> items() {
        return ((ChatPhotoAdapter) grid().getAdapter()).getList();
    }

    /**
     * The cast throws if the position holds a loading or error item, which fails the test at that
     * point.
     */
    private ChatPhotoModel photo(int position) {
        return (ChatPhotoModel) items().get(position);
    }

    /** The grid's cell at this position, laid out on a tall screen so that every cell is bound. */
    private View cell(int position) {
        idle();
        RecyclerView grid = grid();
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // without this exact measure and layout the itemView read would throw.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String errorText() {
        return ((TextView) cell(2).findViewById(R.id.error_text)).getText().toString();
    }

    /** Taps the add cell and the chooser's gallery item, a gallery app being installed; returns what was started. */
    private ShadowActivity.IntentForResult openGallery() {
        installGallery();
        cell(1).performClick();
        // The chooser is the latest dialog; its list item 0 is taken as the gallery entry.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Fails the test if the chooser click started no activity for result.
        assertNotNull(started);
        return started;
    }

    /** Returns the file from the gallery app as it would. */
    private void pickFromGallery(File file) {
        // Delivers RESULT_OK with a data URI for the file, under the gallery intent just started,
        // as the activity's result.
        shadowOf(activity).receiveResult(openGallery().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Stores a chat photo of Ivan's as another client would (messeger/loadPhoto); returns its id. */
    private static String upload(File image) throws Exception {
        // Posts the file to the upload endpoint with user 1001's credentials.
        String body = postImage("/messeger/loadPhoto?userId=1001&secret=ivan-1001-secret", image);
        // The greedy leading .* makes this take the digits after the last "id": in the body,
        // quoted or not: {"id":"42"} gives 42. With no match the whole body comes back unchanged.
        return body.replaceAll("(?s).*\"id\":\\s*\"?(\\d+).*", "$1");
    }
}
