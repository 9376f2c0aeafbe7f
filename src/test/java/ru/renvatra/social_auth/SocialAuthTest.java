/*
 * Drives social sign-in through the app harness: bridge().oauth(name) or the screen's buttons
 * start a login. The test then checks the javascript bb.load URL last sent to the page, the latest
 * toast and the stored Yandex token. Yandex logins start an activity for result, which
 * yandexAnswers answers with a token or a cancel. The vk, ok, fb, google and mailru logins finish
 * without any activity result. The stub server is reset and the app started before each test.
 */
package ru.renvatra.social_auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yandex.authsdk.YandexAuthToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ru.renvatra.AppHarness;
import ru.renvatra.R;
import ru.renvatra.stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialAuthTest extends AppHarness {

    /**
     * The signup URL expected for the Yandex account behind "ya-token-ivan", with each value
     * percent-encoded (the @ becomes %40).
     */
    private static final String IVAN = "javascript:bb.load('/api/signup/social?network=yandex&networkId=7701001"
            + "&email=ivan.demo%40example.org&nick=%D0%98%D0%B2%D0%B0%D0%BD&gender=M&bday=17&bmonth=05&byear=1994');";

    @Before
    public void setUp() {
        ApiServer.reset();
        startApp();
    }

    /** The Yandex app's answer to the login intent the app started (null token: cancelled). */
    private void yandexAnswers(String token) {
        // Fails the test if no activity was started for result; the login must use request code
        // 777.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("login intent started", started);
        assertEquals(777, started.requestCode);
        Intent data = new Intent();
        if (token != null) {
            // The token goes under the SDK's extra key with an expiry of 3600; a cancel sends data
            // with no extra.
            data.putExtra("com.yandex.authsdk.EXTRA_TOKEN", new YandexAuthToken(token, 3600));
        }
        shadowOf(activity).receiveResult(started.intent, token != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    private boolean hasYandexToken() {
        // The Yandex token is kept in the "social_networks" preferences under "saved yandex
        // token".
        return activity.getSharedPreferences("social_networks", Context.MODE_PRIVATE).contains("saved yandex token");
    }

    @Test
    public void yandexLoginFromBridgeThreadSignsUpAndCancelReportsNothing() throws Exception {
        String before = lastUrl();
        // oauth is called from a thread named JavaBridge, the thread on which WebView runs
        // JavaScript-interface calls. Joining and then idling lets any work it posted to the main
        // looper run before the intent is looked up.
        Thread javaBridge = new Thread(() -> bridge().oauth("yandex"), "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        idle();
        // After a cancel, even 2000 ms later the URL is unchanged and no toast has appeared, so a
        // cancel is reported to nobody.
        yandexAnswers(null);
        advance(2000);
        assertEquals(before, lastUrl());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The second attempt runs on the test thread, so the cancelled one must not block a new
        // login.
        bridge().oauth("yandex");
        idle();
        yandexAnswers("ya-token-ivan");
        // The signup URL may come later than the result is delivered, so the test waits for the
        // URL to change.
        waitFor(() -> !before.equals(lastUrl()));
        assertEquals(IVAN, lastUrl());
    }

    @Test
    public void asneNetworksSignUpWithTheirAccounts() {
        // Each row is a network name and the query that must follow network=. The differences
        // between rows must survive as they are: only mailru sends fname and an unquoted photo,
        // google has no country, and vk's country and town are numbers.
        String[][] expected = {
                {"vk", "networkId=100200300&email=ivan.petrov%40example.com&nick=Ivan&gender=M&bday=12&bmonth=5"
                        + "&byear=1990&photo=%22https%3A%2F%2Fvk.example%2Fphoto%2F100200300.jpg%22&country=1&town=2"},
                {"ok", "networkId=571234567890&email=olga.smirnova%40example.com&nick=Olga&gender=F&bday=03&bmonth=11"
                        + "&byear=1988&photo=%22https%3A%2F%2Fok.example%2Fphoto%2F571234567890.jpg%22&country=Russia&town=Kazan"},
                {"fb", "networkId=10155500012345678&email=anna.ivanova%40example.com&nick=Anna&gender=F&bday=21&bmonth=07"
                        + "&byear=1993&photo=%22https%3A%2F%2Ffb.example%2Fphoto%2F10155500012345678.jpg%22&country=Russia"
                        + "&town=Saint%20Petersburg"},
                {"google", "networkId=108765432109876543210&email=pavel.sidorov%40example.com&nick=Pavel&gender=M&bday=30"
                        + "&bmonth=1&byear=1985&photo=%22https%3A%2F%2Fgoogle.example%2Fphoto%2F108765432109876543210.jpg%22"
                        + "&town=Novosibirsk"},
                {"mailru", "networkId=12345678901234567890&email=maria.kuznetsova%40example.com&nick=mashak&fname=Maria"
                        + "&gender=F&bday=15&bmonth=03&byear=1992&photo=https%3A%2F%2Fmailru.example%2Fphoto%2F12345678901234567890.jpg"
                        + "&country=Russia&town=Moscow"},
        };
        // Each network signs up straight after oauth and idle, with no activity result in between.
        for (String[] network : expected) {
            bridge().oauth(network[0]);
            idle();
            assertEquals("javascript:bb.load('/api/signup/social?network=" + network[0] + "&" + network[1] + "');", lastUrl());
        }
    }

    @Test
    public void unknownOrEmptyNetworkShowsToast() {
        String before = lastUrl();
        // An unknown name shows a toast with that name, an empty name shows a separate message,
        // and neither changes the URL.
        bridge().oauth("myspace");
        idle();
        assertEquals("Unknown social network: myspace", ShadowToast.getTextOfLatestToast());
        bridge().oauth("");
        idle();
        assertEquals("social network name is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(before, lastUrl());
    }

    @Test
    public void buttonsSignInAndOutOfYandex() {
        // The button with id login_vk_btn starts the Yandex login here, as the yandexAnswers check
        // shows.
        activity.findViewById(R.id.login_vk_btn).performClick();
        idle();
        yandexAnswers("ya-token-anna");
        // "ya-token-anna" leads to networkId 7701002, and the token is saved once the login is
        // done.
        waitFor(() -> lastUrl().contains("networkId=7701002"));
        assertTrue(hasYandexToken());

        activity.findViewById(R.id.logout_btn).performClick();
        idle();
        assertFalse(hasYandexToken());

        // Logging in again with a different token gives the other account, so the logout left no
        // earlier account in use.
        activity.findViewById(R.id.login_vk_btn).performClick();
        idle();
        yandexAnswers("ya-token-ivan");
        waitFor(() -> lastUrl().contains("networkId=7701001"));
    }
}
