/*
 * These Robolectric tests drive MainActivity through the harness's startApp() and bridge() calls,
 * then check the result through the views it builds and the URLs handed to the web view.
 * RecordingWebView replaces WebView's shadow for the whole class and appends every two-argument
 * loadUrl to the static LOADED list. setUp resets the stub server and empties LOADED, so
 * LOADED.get(0) is always this test's first load. Most tests then call a bridge command, run
 * idle() so posted UI work finishes, and compare views or lastUrl().
 */
package ru.renvatra;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.renvatra.io.Api;
import ru.renvatra.stubs.ApiServer;
import ru.renvatra.views.DigitDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as MainActivity builds it: the start, the drawer, the toolbar and the header
 * set by the page, back, and links that arrive in a new intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTest.RecordingWebView.class)
public class MainScreenTest extends AppHarness {

    /** Keeps every URL loaded into a web view, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because Robolectric makes one shadow per WebView instance, so every instance and
         * every test shares this list, which is why setUp clears it.
         */
        static final List<String> LOADED = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // The URL is recorded before delegating, and super still runs, so ShadowWebView's own
            // bookkeeping stays in step with LOADED.
            LOADED.add(url);
            super.loadUrl(url, headers);
        }
    }

    @Before
    public void setUp() {
        // Both resets run before each test, so no counters or URLs carry over from an earlier
        // test.
        ApiServer.reset();
        RecordingWebView.LOADED.clear();
    }

    private <T extends View> T view(int id) {
        // The type parameter lets callers assign to any View subclass without a cast; a wrong type
        // fails with ClassCastException at the call site.
        return activity.findViewById(id);
    }

    private DrawerLayout drawer() {
        return view(R.id.drawer_layout);
    }

    private Toolbar toolbar() {
        return view(R.id.toolbar);
    }

    /** Runs the drawer's slide to its end, as the frames on a device would. */
    private void settleDrawer() {
        // The slide's time elapses first, computeScroll then lets the drawer's drag helper settle
        // at its end position, and idle runs whatever that posts.
        advance(1000);
        drawer().computeScroll();
        idle();
    }

    private void tapNavigation() {
        Toolbar toolbar = toolbar();
        // Toolbar does not expose its navigation button, so it is found as the ImageButton child
        // whose drawable is the current navigation icon; the method throws AssertionError if no
        // child matches.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void startShowsSiteAndTellsPageAppMode() {
        startApp();
        assertTrue(mainFragment().isVisible());
        // The first load must be the site root, MAIN_URL + "/", and the resumed page is then told
        // setAppMode(1); pause and stop turn it to setAppMode(0).
        assertEquals(Api.MAIN_URL + "/", RecordingWebView.LOADED.get(0));
        assertTrue(webView().getSettings().getUserAgentString().endsWith("BbApp/50"));
        assertEquals("javascript:bb.setAppMode(1)", lastUrl());
        controller.pause().stop();
        assertEquals("javascript:bb.setAppMode(0)", lastUrl());
    }

    @Test
    public void setViewSetsNavigationAndDrawerLock() {
        startApp();
        DrawerLayout drawer = drawer();
        // Before any setView call the drawer is locked closed and there is no navigation icon.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertNull(toolbar().getNavigationIcon());

        // Each view kind traced: 2 gives a DigitDrawable icon, an unlocked drawer and a tap that
        // opens it; 1 stays unlocked but its tap sends JS_BACK; 3 locks the drawer with a
        // non-digit icon; 0 removes the icon and locks it.
        bridge().setView(2);
        idle();
        assertTrue(toolbar().getNavigationIcon() instanceof DigitDrawable);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        tapNavigation();
        settleDrawer();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Closed without animation so the next step starts with the drawer already shut.
        drawer.closeDrawer(GravityCompat.START, false);

        bridge().setView(1);
        idle();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        tapNavigation();
        assertEquals(Api.JS_BACK, lastUrl());

        bridge().setView(3);
        idle();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertNotNull(toolbar().getNavigationIcon());
        assertFalse(toolbar().getNavigationIcon() instanceof DigitDrawable);

        bridge().setView(0);
        idle();
        assertNull(toolbar().getNavigationIcon());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void setMenuShowsCountersAndRateItemTakesTwoSteps() {
        startApp();
        // Search's "new":2 must appear as the counter text "2"; rates with "visible":false is
        // hidden as GONE; rateMe starts at step 0.
        bridge().setMenu("{\"search\":{\"visible\":true,\"new\":2},\"messages\":{\"visible\":true,\"new\":3},"
                + "\"rates\":{\"visible\":false,\"new\":0},\"rateMe\":{\"visible\":true,\"step\":0}}");
        idle();
        View search = view(R.id.navigation_drawer_menu_search);
        TextView counter = search.findViewById(R.id.navigation_drawer_menu_item_counter);
        assertEquals("2", counter.getText().toString());
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals(View.GONE, view(R.id.navigation_drawer_menu_rates).getVisibility());

        View rate = view(R.id.rate_menu_item);
        // The rate item takes two positive taps: the first sends step1 and swaps the text to
        // rate_step_2, the second sends step2, opens the store page for the app's package and
        // hides the item.
        rate.findViewById(R.id.positive_button).performClick();
        assertEquals("javascript:bb.rateMe('step1',1)", lastUrl());
        assertEquals(activity.getString(R.string.rate_step_2),
                ((TextView) rate.findViewById(R.id.rate_menu_item_text)).getText().toString());
        rate.findViewById(R.id.positive_button).performClick();
        assertEquals("javascript:bb.rateMe('step2',1)", lastUrl());
        // The store intent is read from the application's shadow.
        Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=ru.renvatra", market.getDataString());
        assertEquals(View.GONE, rate.getVisibility());
    }

    @Test
    public void drawerItemLoadsItsPage() {
        startApp();
        view(R.id.navigation_drawer_menu_messages).performClick();
        // The messages item loads the menu URL for index 2.
        assertEquals(Api.makeMenuItemUrl(2), lastUrl());
    }

    @Test
    public void setUserFillsHeaderAndItsTapsOpenSettingsAndProfile() {
        startApp();
        // The avatar URL points at the stub server, and popularity 2 must put a drawable in slot 2
        // of getCompoundDrawables, which is the right-hand slot.
        bridge().setUser("{\"avatar\":\"" + ApiServer.getHost() + "/files/avatar1001.png\",\"nick\":\"Иван\",\"popularity\":2}");
        idle();
        assertEquals("Иван", ((TextView) view(R.id.navigation_drawer_header_username)).getText().toString());
        assertNotNull(((TextView) view(R.id.navigation_drawer_header_popularity)).getCompoundDrawables()[2]);
        final ImageView avatar = view(R.id.navigation_drawer_header_avatar);
        // The avatar arrives asynchronously, so waitFor keeps checking until a BitmapDrawable of
        // width 64 is set.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);

        // The settings button and the header's left area each load their API page through bb.load.
        view(R.id.navigation_drawer_header_settings).performClick();
        assertEquals("javascript:bb.load('/api/settings');", lastUrl());
        view(R.id.navigation_drawer_header_left_area).performClick();
        assertEquals("javascript:bb.load('/api/profile/edit');", lastUrl());
    }

    @Test
    public void setTopMenuShowsTitleStatusOptionsAndSubmenu() {
        startApp();
        // Two options are given; performIdentifierAction(2) must run the second option's action,
        // bb.delete().
        bridge().setTopMenu("{\"title\":\"Фото\",\"status\":{\"icon\":\"online\",\"text\":\"онлайн\"},"
                + "\"options\":[{\"icon\":\"filter\",\"action\":\"bb.filter()\"},{\"icon\":\"delete\",\"action\":\"bb.delete()\"}],"
                + "\"submenu\":[{\"title\":\"Все\",\"action\":\"bb.all()\"},{\"title\":\"Новые\",\"action\":\"bb.fresh()\"}]}");
        idle();
        assertEquals("Фото", ((TextView) view(R.id.toolbar_title)).getText().toString());
        assertEquals("онлайн", ((TextView) view(R.id.toolbar_status_text)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.toolbar_status_image).getVisibility());
        Menu menu = toolbar().getMenu();
        assertEquals(2, menu.size());
        assertNotNull(menu.getItem(1).getIcon());
        menu.performIdentifierAction(2, 0);
        assertEquals("javascript:bb.delete()", lastUrl());

        // The submenu lives in a popup list; clicking position 1 runs the second entry's action,
        // bb.fresh().
        view(R.id.toolbar_popup_button).performClick();
        idle();
        ListView list = popupList();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals("javascript:bb.fresh()", lastUrl());
    }

    @Test
    public void setTopMenuShowsStatusTextWithoutIcon() {
        startApp();
        // A status with text but no icon still sets the text and hides the status image as GONE.
        bridge().setTopMenu("{\"title\":\"Анна\",\"status\":{\"text\":\"была вчера\"}}");
        idle();
        assertEquals("была вчера", ((TextView) view(R.id.toolbar_status_text)).getText().toString());
        assertEquals(View.GONE, view(R.id.toolbar_status_image).getVisibility());
    }

    @Test
    public void backClosesOpenDrawerElseGoesToPage() {
        startApp();
        // setView(2) unlocks the drawer so openDrawer can open it.
        bridge().setView(2);
        idle();
        drawer().openDrawer(GravityCompat.START);
        settleDrawer();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer: the last URL is still the setAppMode(1) sent at
        // start, so nothing was loaded; the second back, with the drawer shut, sends JS_BACK.
        assertEquals("javascript:bb.setAppMode(1)", lastUrl());
        activity.onBackPressed();
        assertEquals(Api.JS_BACK, lastUrl());
    }

    @Test
    public void newIntentLinksLoadIntoWebView() {
        startApp();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bb://127.0.0.1:" + ApiServer.getPort() + "/api/meets")));
        idle();
        assertEquals(Api.MAIN_URL + "/meets", lastUrl());
        controller.newIntent(new Intent().putExtra("url", "/api/messeger/index/1002"));
        idle();
        assertEquals("javascript:bb.load('/api/messeger/index/1002');", lastUrl());
    }

    @Test
    public void linkArrivingBeforeMainScreenShowsIsLoadedWhenItShows() {
        // The activity is only created, so the link arrives before the main screen shows; once the
        // lifecycle completes, the first URL loaded must be the link, not the site root.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        idle();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bb://127.0.0.1:" + ApiServer.getPort() + "/api/meets")));
        controller.start().postCreate(null).resume().visible();
        idle();
        assertEquals(Api.MAIN_URL + "/meets", RecordingWebView.LOADED.get(0));
    }

    @Test
    public void networkChangeIsToldToPage() {
        startApp();
        // With the default active network the page is told it is online; after the active network
        // is set to null, the same broadcast tells it offline.
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertEquals(Api.javaScriptNetworkAvailableStatus(true), lastUrl());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertEquals(Api.javaScriptNetworkAvailableStatus(false), lastUrl());
    }
}
