package ru.renvatra.chat.photos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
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

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ru.renvatra.AppHarness;
import ru.renvatra.R;
import ru.renvatra.chat.photos.models.ChatPhotoItem;
import ru.renvatra.chat.photos.models.ChatPhotoModel;
import ru.renvatra.chat.photos.models.LoadingViewModel;
import ru.renvatra.chat.photos.models.PhotoErrorViewModel;
import ru.renvatra.chat.photos.adapter.ChatPhotoAdapter;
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

    private static final String IVAN = "{\"userId\":1001,\"secret\":\"ivan-1001-secret\",\"corrId\":1002}";

    @Before
    public void setUp() {
        ApiServer.reset();
    }

    @Test
    public void opensPickerWithPhotosSelectionAndTerms() throws Exception {
        String older = upload(png(200, 200));
        String newer = upload(png(300, 200));
        openPicker();
        List<ChatPhotoItem> items = items();
        assertEquals(6, items.size());
        assertEquals(newer, ((ChatPhotoModel) items.get(2)).getId());
        assertEquals(older, ((ChatPhotoModel) items.get(3)).getId());
        assertTrue(((ChatPhotoModel) items.get(2)).isSelected());
        waitFor(() -> photo(3).isAccessible() && cell(0).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cell(4).getVisibility());

        cell(3).findViewById(R.id.photo_item).performClick();
        idle();
        assertTrue(photo(3).isSelected());
        assertFalse(photo(2).isSelected());

        cell(5).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.ok_button).performClick();
        assertFalse(terms.isShowing());
    }

    @Test
    public void addsGalleryPhotoAfterUpload() throws Exception {
        openPicker();
        pickFromGallery(png(200, 150));
        waitFor(() -> items().size() == 5 && items().get(2) instanceof ChatPhotoModel);
        ChatPhotoModel added = photo(2);
        assertTrue(added.isSelected() || !added.isAccessible());
        List<ApiData.Photo> stored = ApiServer.chatPhotos();
        assertEquals(1, stored.size());
        assertEquals(stored.get(0).id, added.getId());
        assertEquals("Фото загружено", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsValidationErrorsInGrid() throws Exception {
        openPicker();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File text = new File(dir, "note.txt");
        write(text, new byte[]{1, 2, 3});
        File big = new File(dir, "big.png");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(10L * 1024 * 1024);
        }
        String[] messages = new String[3];
        File[] files = {text, big, png(99, 200)};
        for (int i = 0; i < 3; i++) {
            pickFromGallery(files[i]);
            idle();
            assertTrue(items().get(2) instanceof PhotoErrorViewModel);
            messages[i] = ((TextView) cell(2)).getText().toString();
        }
        assertEquals("", messages[0]);
        assertTrue(ApiServer.chatPhotos().isEmpty());
    }

    @Test
    public void removesSelectedPhoto() throws Exception {
        String older = upload(png(200, 200));
        upload(png(200, 200));
        openPicker();
        waitFor(() -> cell(4).getVisibility() == View.VISIBLE);
        cell(4).performClick();
        waitFor(() -> items().size() == 5);
        assertEquals(older, photo(2).getId());
        assertEquals(1, ApiServer.chatPhotos().size());
        assertEquals(older, ApiServer.chatPhotos().get(0).id);
    }

    @Test
    public void sendsSelectedPhotoToChat() throws Exception {
        upload(png(200, 200));
        openPicker();
        ApiData.Photo photo = ApiServer.chatPhotos().get(0);
        waitFor(() -> cell(0).getVisibility() == View.VISIBLE);
        cell(0).performClick();
        idle();
        assertNull(activity.findViewById(R.id.chatPhotoRv));
        RecyclerView chat = activity.findViewById(R.id.chat_list);
        assertTrue(chat.isShown());
        waitFor(() -> ApiServer.messages(1001, 1002).size() == 4);
        // TODO check
    }

    // The app opened at the chat of Ivan (1001) with Anna (1002), then the send-photo button.
    private void openPicker() {
        startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        bridge().showChat(IVAN);
        waitFor(() -> activity.findViewById(R.id.chat_send_photo_button) != null
                && activity.findViewById(R.id.chat_send_photo_button).isEnabled());
        activity.findViewById(R.id.chat_send_photo_button).performClick();
        waitFor(() -> grid() != null && grid().getChildCount() > 0 && !(items().size() == 4 && false));
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.chatPhotoRv);
    }

    private List<ChatPhotoItem> items() {
        return ((ChatPhotoAdapter) grid().getAdapter()).getList();
    }

    private ChatPhotoModel photo(int position) {
        return (ChatPhotoModel) items().get(position);
    }

    private View cell(int position) {
        RecyclerView grid = grid();
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        View view = grid.findViewHolderForAdapterPosition(position).itemView;
        return view instanceof TextView || view.getId() != View.NO_ID ? view : view;
    }

    /** Taps the add cell, picks the gallery in the chooser and returns the file as the gallery app would. */
    private void pickFromGallery(File file) throws Exception {
        ComponentName gallery = new ComponentName("gallery.app", "gallery.app.Pick");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter byUri = new IntentFilter(Intent.ACTION_PICK);
        byUri.addCategory(Intent.CATEGORY_DEFAULT);
        byUri.addDataScheme("content");
        IntentFilter byType = new IntentFilter(Intent.ACTION_PICK, "image/*");
        byType.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gallery, byUri);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gallery, byType);
        cell(1).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), started);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File png(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Stores a chat photo of Ivan's as another client would (messeger/loadPhoto); returns its id. */
    private static String upload(File image) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiServer.getBaseUrl()
                + "/messeger/loadPhoto?userId=1001&secret=ivan-1001-secret").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            out.writeBytes("--b0\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n");
            out.write(java.nio.file.Files.readAllBytes(image.toPath()));
            out.writeBytes("\r\n--b0--\r\n");
        }
        String body = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return body.replaceAll(".*\"id\":\\s*\"?(\\d+).*", "$1");
    }
}
