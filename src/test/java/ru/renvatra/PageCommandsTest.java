/*
 * These tests exercise commands the page sends through bridge(), each on a main screen that setUp
 * has already started. Results are read from the fragment's progress bar and complex toast, from
 * ShadowDialog and ShadowToast, from activities started through the activity's shadow, from
 * ShadowMediaPlayer, and from events recorded by the stub server. Confirm-dialog calls are made on
 * a separate looper thread named like the web view's bridge thread, and each test then runs idle()
 * so the work posted to the UI thread completes.
 */
package ru.renvatra;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import ru.renvatra.io.WebViewClient;
import ru.renvatra.stubs.ApiData;
import ru.renvatra.stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's commands on the main screen: loader, page errors, toasts, dialogs, links, exit, sound, device info. */
@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest extends AppHarness {

    /**
     * The first button maps to the dialog's positive button and the second to its negative one, as
     * the confirm test shows.
     */
    private static final String DIALOG = "{\"title\":\"Удалить фото?\",\"buttons\":["
            + "{\"title\":\"Да\",\"action\":\"bb.deletePhoto(5)\"},{\"title\":\"Нет\",\"action\":\"bb.keepPhoto(5)\"}]}";

    @Before
    public void setUp() {
        // The stub server is reset before startApp so the app's first requests hit fresh state.
        ApiServer.reset();
        startApp();
    }

    private View progressBar() {
        return mainFragment().getView().findViewById(R.id.progress_bar);
    }

    private static AlertDialog latestDialog() {
        // Null when no dialog has been shown since the last reset, which the error test relies on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the call on a looper thread of its own, as the WebView runs bridge calls on its "JavaBridge" thread. */
    private static void onBridgeThread(HandlerThread bridgeThread, final Runnable call) throws Exception {
        // The latch lets the test thread wait for the posted call; the assertion fails after 5
        // seconds instead of hanging.
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(bridgeThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                call.run();
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void loaderCommandsShowAndHideTheProgressBarAndRedrawInvalidatesThePage() {
        bridge().showLoader();
        idle();
        assertTrue(progressBar().isShown());
        bridge().hideLoader();
        idle();
        assertEquals(View.GONE, progressBar().getVisibility());
        // The invalidation flag is cleared first so wasInvalidated reflects only the redraw
        // command.
        shadowOf(webView()).clearWasInvalidated();
        bridge().redraw();
        idle();
        assertTrue(shadowOf(webView()).wasInvalidated());
    }

    @Test
    public void pageLoadErrorRetriesOnceThenShowsNetworkErrorDialogWhoseButtonReloads() {
        WebViewClient client = (WebViewClient) shadowOf(webView()).getWebViewClient();
        String page = ApiServer.getBaseUrl() + "/";
        // Page start shows the progress bar and page finish hides it.
        client.onPageStarted(webView(), page, null);
        assertEquals(View.VISIBLE, progressBar().getVisibility());
        client.onPageFinished(webView(), page);
        assertEquals(View.GONE, progressBar().getVisibility());

        // An error on a request built with false is ignored: no dialog and no switch to
        // about:blank.
        client.onReceivedError(webView(), request("http://ads.invalid/banner.png", false), error(-2));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse("about:blank".equals(lastUrl()));

        // The first error on the page itself loads about:blank with no dialog, and after
        // advance(3_000) the page is loaded again.
        client.onReceivedError(webView(), request(page, true), error(-2));
        assertEquals("about:blank", lastUrl());
        assertNull(ShadowDialog.getLatestDialog());
        advance(3_000);
        assertEquals(page, lastUrl());

        // A second error on the same page shows the network error dialog instead, whose positive
        // button sends bb.reloadPage().
        client.onReceivedError(webView(), request(page, true), error(-2));
        idle();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Проблема связи", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(lastUrl().endsWith("bb.reloadPage()"));
    }

    @Test
    public void makeToastShowsSimpleToastOrComplexToastThatHidesAndOpensPaidPage() {
        // A "simple" toast uses the system toast; other types use the fragment's complex toast
        // view.
        bridge().makeToast("{\"type\":\"simple\",\"msg\":\"Привет\"}");
        idle();
        assertEquals("Привет", ShadowToast.getTextOfLatestToast());

        View complex = mainFragment().getView().findViewById(R.id.complex_toast);
        // hideTime 5000 keeps the complex toast visible until advance(5_000), then it is GONE.
        bridge().makeToast("{\"type\":\"bonus\",\"msg\":\"Бонус 50 монет\",\"hideTime\":5000}");
        idle();
        assertEquals(View.VISIBLE, complex.getVisibility());
        assertEquals("Бонус 50 монет", ((TextView) complex.findViewById(R.id.toast_message)).getText().toString());
        advance(5_000);
        assertEquals(View.GONE, complex.getVisibility());

        bridge().makeToast("{\"type\":\"successBuy\",\"msg\":\"Оплачено\"}");
        idle();
        // Tapping a successBuy toast loads /api/paid and hides the toast.
        complex.findViewById(R.id.toast_view).performClick();
        idle();
        assertEquals("javascript:bb.load('/api/paid');", lastUrl());
        assertEquals(View.GONE, complex.getVisibility());
    }

    @Test
    public void confirmDialogFromBridgeThreadRunsButtonActionsAndHides() throws Exception {
        HandlerThread bridgeThread = new HandlerThread("JavaBridge");
        bridgeThread.start();
        try {
            // Each command is issued off the main thread, and idle then lets the dialog appear;
            // every call builds a new dialog, as assertNotSame shows.
            onBridgeThread(bridgeThread, () -> bridge().showConfirmDialog(DIALOG));
            idle();
            final AlertDialog first = latestDialog();
            assertTrue(first.isShowing());
            assertEquals("Удалить фото?", message(first));
            first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !first.isShowing());
            assertEquals("javascript:bb.deletePhoto(5)", lastUrl());

            onBridgeThread(bridgeThread, () -> bridge().showConfirmDialog(DIALOG));
            idle();
            final AlertDialog second = latestDialog();
            assertNotSame(first, second);
            second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(() -> !second.isShowing());
            assertEquals("javascript:bb.keepPhoto(5)", lastUrl());

            onBridgeThread(bridgeThread, () -> bridge().showConfirmDialog(DIALOG));
            idle();
            final AlertDialog third = latestDialog();
            assertTrue(third.isShowing());
            // hideConfirmDialog from the bridge thread dismisses the dialog still showing.
            onBridgeThread(bridgeThread, () -> bridge().hideConfirmDialog());
            waitFor(() -> !third.isShowing());
        } finally {
            // In finally so the looper thread ends even when an assertion fails.
            bridgeThread.quitSafely();
        }
    }

    @Test
    public void loadUrlOpensValidLinkInBrowserAndDropsInvalidOne() {
        bridge().loadUrl("http://example.com/news?id=7");
        idle();
        // getNextStartedActivity consumes the intent, so the later null proves the javascript: and
        // malformed links started nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://example.com/news?id=7"), intent.getData());

        bridge().loadUrl("javascript:alert(1)");
        bridge().loadUrl("not a url");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closeAppAsksFirstAndYesClosesTheApp() {
        // The exit question appears each time; No leaves the activity running and Yes finishes it.
        bridge().closeApp();
        idle();
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.want_exit), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        bridge().closeApp();
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playSoundPlaysNotificationSoundOnlyWhileResumed() {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Registering media info for the notification sound's data source lets ShadowMediaPlayer
        // accept and prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        AudioManager audio = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The ring volume is 5 for both calls, so the only difference between them is whether the
        // activity is resumed.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, so an empty list proves none was made while
        // paused.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        controller.pause();
        bridge().playSound("newMessage");
        idle();
        assertTrue(players.isEmpty());

        controller.resume();
        bridge().playSound("newMessage");
        idle();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
    }

    @Test
    public void getDeviceInfoSendsDeviceParametersForTheUser() {
        bridge().getDeviceInfo("{\"userId\":1001,\"secret\":\"ivan-1001-secret\"}");
        // Sending is asynchronous, so waitFor keeps checking until the stub server has recorded an
        // event.
        waitFor(() -> !ApiServer.deviceInfo().isEmpty());
        ApiData.Event sent = ApiServer.deviceInfo().get(0);
        assertEquals(1001, sent.userId);
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The encoded manufacturer-model pair is quoted so any regex metacharacters in it match
        // literally; deviceId must be exactly 40 lowercase hex characters.
        String expected = "os=android&version=" + Build.VERSION.SDK_INT
                + "&model=" + Pattern.quote(Uri.encode(Build.MANUFACTURER + "-" + Build.MODEL))
                + "&width=" + metrics.widthPixels + "&height=" + metrics.heightPixels
                + "&dpi=" + metrics.densityDpi + "&deviceId=[0-9a-f]{40}";
        // The actual value is the assertion message, so a failure shows what was sent.
        assertTrue(sent.value, sent.value.matches(expected));
    }
}
