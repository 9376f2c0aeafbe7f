package ru.renvatra;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import ru.renvatra.io.WebViewJavaScriptInterface;
import ru.renvatra.stubs.ApiServer;
import ru.renvatra.utils.RenvatraFragmentController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the API stand-in (started once, with Api.MAIN_URL pointed at it before the app
 * loads it), the app as MainActivity builds it, and the main looper run until a condition holds.
 */
public abstract class AppHarness {

    public static final ApiServer API = startApi();

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    private static ApiServer startApi() {
        ApiServer server = ApiServer.start(Integer.getInteger("api.port", 0));
        System.setProperty("renvatra.api", server.getBaseUrl());
        System.setProperty("renvatra.yandex.url", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /** Creates, starts and resumes MainActivity and lets its main screen come up. */
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** The device's gallery app, and the storage and camera permissions the user has given. */
    public static void installGallery() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ComponentName gallery = new ComponentName("gallery.app", "gallery.app.Pick");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(gallery);
        // the app asks for the images' content Uri, then starts it by the image type
        IntentFilter byUri = new IntentFilter(Intent.ACTION_PICK);
        byUri.addCategory(Intent.CATEGORY_DEFAULT);
        byUri.addDataScheme("content");
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(gallery, byUri);
        try {
            IntentFilter byType = new IntentFilter(Intent.ACTION_PICK, "image/*");
            byType.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(application.getPackageManager()).addIntentFilterForActivity(gallery, byType);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
    }

    /** A PNG image of that size, written where the app may read it. */
    public static File png(int width, int height) throws IOException {
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Posts an image to the API stand-in (route with its query) as another client would; the answer's JSON. */
    public static String postImage(String route, File image) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("image",
                "a.png", RequestBody.create(MediaType.parse("image/png"), image)).build();
        return new OkHttpClient().newCall(new Request.Builder().url(ApiServer.getBaseUrl() + route).post(body)
                .build()).execute().body().string();
    }

    /** A GET request for the url, as the web view hands it to its client. */
    public static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /** A load error with that code, as the web view hands it to its client. */
    public static WebResourceError error(final int code) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    /** The list of the topmost window that has one: a popup menu's or a dialog's. */
    public static ListView popupList() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            ListView list = findList(windows.getRootView(names[i]));
            if (list != null) {
                return list;
            }
        }
        throw new AssertionError("no popup");
    }

    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    protected MainFragment mainFragment() {
        return (MainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RenvatraFragmentController.MAIN_FRAGMENT_TAG);
    }

    protected WebView webView() {
        return mainFragment().webView;
    }

    /** The bridge object MainFragment registered as "JSInterface", as the page sees it. */
    protected WebViewJavaScriptInterface bridge() {
        return (WebViewJavaScriptInterface) shadowOf(webView()).getJavascriptInterface("JSInterface");
    }

    protected String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (true) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets delayed work (toasts' hide, retries) come due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
