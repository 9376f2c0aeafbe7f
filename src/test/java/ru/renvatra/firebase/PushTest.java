/*
 * Tests push handling under Robolectric: the Firebase token refresh reaching the page, pushes
 * handed to the messaging service, and notifications the page asks for through the bridge. setUp
 * resets the stub server, registers a launcher receiver for the badge-count broadcast and clears
 * ShortcutBadger's static state, which forgetLauncher clears again after each test. push builds a
 * data map and calls the service on its own thread. Assertions read the shadow
 * NotificationManager, the last broadcast, the stub server's alive pings and the last URL the page
 * loaded.
 */
package ru.renvatra.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;
import ru.renvatra.App;
import ru.renvatra.AppHarness;
import ru.renvatra.stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the token refresh reaching the page, a push from the push server, and the page's own
 * showNotification, each shown only while the activity is off the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppHarness {

    /**
     * The action the launcher's receiver filters on; the count travels in the "badge_count" extra.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    private Context app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        ApiServer.reset();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A launcher that takes badge counts, as a device's home app would.
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        // A receiver with a filter for the badge action gives the badge broadcast a launcher that
        // resolves it.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE));
        // Clearing here as well as after each test means state left from before this test cannot
        // hide the launcher just registered.
        forgetLauncher();
    }

    /** ShortcutBadger keeps what it found about the launcher for the process; each test is a new device. */
    @After
    public void forgetLauncher() {
        // Both static fields are set to null by reflection; a missing field raises AssertionError,
        // so a rename fails the test instead of leaving stale state.
        for (String name : new String[] {"sIsBadgeCounterSupported", "sShortcutBadger"}) {
            try {
                Field field = ShortcutBadger.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void tokenRefreshReachesRunningPage() {
        startApp();
        // Before any refresh the bridge reports "-1".
        assertEquals("-1", bridge().getNotificationToken());

        // Calls onTokenRefresh on a created service; after idle the page has loaded a javascript
        // URL with FirebaseInstanceId's current token and the bridge reports that token.
        Robolectric.buildService(RenvatraFirebaseIDService.class).create().get().onTokenRefresh();
        idle();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals("javascript:bb.notifications.onTokenRefresh('" + token + "');", lastUrl());
        assertEquals(token, bridge().getNotificationToken());
    }

    @Test
    public void comingBackToScreenKeepsOneTokenReceiver() throws Exception {
        startApp();
        // Two full pause, stop, restart and resume cycles must leave the count of receivers for
        // the token event as it was after start.
        int receivers = tokenReceivers();
        controller.pause().stop().restart().resume();
        controller.pause().stop().restart().resume();
        assertEquals(receivers, tokenReceivers());
    }

    @Test
    public void pushWhileAwayPingsBadgesAndNotifiesWithPageUrl() throws Exception {
        startApp();
        // Stopping takes the activity off the screen, so the push is shown as a notification.
        controller.pause().stop();

        // The image is an avatar URL on the stub server; the notification is expected to carry it
        // as its large icon.
        push("n1", "/api/messeger/index/1002", ApiServer.getHost() + "/files/avatar1002.png");
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // The push also pings the server as alive for user 1001.
        waitFor(() -> ApiServer.alivePings().size() == 1);

        assertEquals(1001, ApiServer.alivePings().get(0).userId);
        Intent badge = lastBroadcast();
        assertEquals(BADGE, badge.getAction());
        // 7 is the push's newEventsCnt.
        assertEquals(7, badge.getIntExtra("badge_count", -1));

        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(App.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
        assertEquals("Анна", shadowOf(notification).getContentTitle().toString());
        // The subtitle is sent as "&amp;" and shown as "&", so the text is HTML-unescaped.
        assertEquals("Привет & пока", shadowOf(notification).getContentText().toString());
        assertNotNull(notification.getLargeIcon());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ru.renvatra.MainActivity.class.getName(), tap.getComponent().getClassName());
        // Delivering the tap intent makes the page load the push's url through bb.load.
        controller.newIntent(tap);
        assertEquals("javascript:bb.load('/api/messeger/index/1002');", lastUrl());
    }

    @Test
    public void pushOnScreenOnlyPingsAndSameNidIsShownOnce() throws Exception {
        startApp();
        // On screen a push only pings and shows nothing.
        push("n1", "/api/messeger/index/1002", "");
        idle();
        waitFor(() -> ApiServer.alivePings().size() == 1);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        controller.pause().stop();
        push("n2", "/api/messeger/index/1002", "");
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // cancelAll clears the shown notification; resending nid n2 adds a third ping but no
        // notification, so a nid already shown is not shown again.
        nm.cancelAll();
        push("n2", "/api/messeger/index/1002", "");
        idle();
        waitFor(() -> ApiServer.alivePings().size() == 3);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void pageNotificationOnlyWhileAway() throws Exception {
        startApp();
        String json = "{\"nid\": \"p1\", \"title\": \"Олег\", \"subtitle\": \"Новое сообщение\","
                + " \"image\": \"\", \"url\": \"/api/messeger/index/1003\"}";
        bridge().showNotification(json);
        idle();
        // AsyncTask.execute uses a serial executor, so once this empty task's get() returns, any
        // AsyncTask queued before it has run, and the next idle delivers its results before the
        // empty check.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
        idle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        controller.pause().stop();
        bridge().showNotification(json);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Олег", shadowOf(notification).getContentTitle().toString());
        assertEquals("Новое сообщение", shadowOf(notification).getContentText().toString());
        // The tap intent carries the page's url as its "url" extra.
        assertEquals("/api/messeger/index/1003",
                shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    /** Hands a push to the service on a worker thread, as Firebase does. */
    private void push(String nid, String url, String image) throws InterruptedException {
        Map<String, String> data = new HashMap<>();
        data.put("id", "1001");
        data.put("secret", "ivan-1001-secret");
        data.put("nid", nid);
        data.put("title", "Анна");
        data.put("subtitle", "Привет &amp; пока");
        data.put("image", image);
        data.put("url", url);
        data.put("newEventsCnt", "7");
        RenvatraFirebaseMessagingService service =
                Robolectric.buildService(RenvatraFirebaseMessagingService.class).create().get();
        // The call runs off the main thread, and join makes push return only after
        // onMessageReceived has returned.
        Thread thread = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        thread.start();
        thread.join();
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Throws if no broadcast has been sent.
        return sent.get(sent.size() - 1);
    }

    private int tokenReceivers() throws ReflectiveOperationException {
        // Reads LocalBroadcastManager's private mActions map, keyed by action, to count receivers
        // registered for the token event; no entry gives 0.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(app)))
                .get(FireBaseConstants.FIREBASE_TOKEN_REFRESHED_EVENT);
        return records == null ? 0 : records.size();
    }
}
