/*
 * Checks the in-app page viewer that the bridge's viewUrl opens. It covers which input opens the
 * viewer, that a second URL reuses the same fragment, how the back arrow and the back key close
 * it, and how the page inside talks to the app through the JSInterface object registered on its
 * WebView. The helpers look the viewer up by its tag on each call: viewer() returns null once the
 * viewer is closed, and the helpers built on it then fail.
 */
package ru.renvatra;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.renvatra.io.WebViewJavaScriptInterface;
import ru.renvatra.stubs.ApiServer;
import ru.renvatra.utils.RenvatraFragmentController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UrlViewerTest extends AppHarness {

    /**
     * The order page URL given to the viewer; the later URL differs only in its id, 43, which
     * shows that the reused viewer loads the new address.
     */
    private static final String PAGE = "https://pay.example.org/order?id=42";

    @Before
    public void setUp() {
        ApiServer.reset();
        startApp();
    }

    private Fragment viewer() {
        return activity.getSupportFragmentManager()
                .findFragmentByTag(RenvatraFragmentController.URL_VIEWER_FRAGMENT_TAG);
    }

    private WebView viewerWebView() {
        return viewer().getView().findViewById(R.id.web_view);
    }

    private Toolbar viewerToolbar() {
        return viewer().getView().findViewById(R.id.toolbar);
    }

    private void openViewer(String url) {
        bridge().viewUrl(url);
        idle();
    }

    /**
     * The loader is a toolbar menu item, so "shown" means that item is visible.
     */
    private boolean loaderShown() {
        return viewerToolbar().getMenu().findItem(R.id.viewer_progress_bar).isVisible();
    }

    @Test
    public void viewUrlShowsThePageInTheViewerAndReusesIt() {
        // A string that is not a URL opens nothing and leaves the main screen visible.
        openViewer("not a url");
        assertNull(viewer());
        assertTrue(mainFragment().isVisible());

        openViewer(PAGE);
        Fragment first = viewer();
        assertTrue(first.isVisible());
        assertTrue(mainFragment().isHidden());
        assertEquals(PAGE, shadowOf(viewerWebView()).getLastLoadedUrl());
        // The toolbar title is the payment string from resources.
        assertEquals(activity.getString(R.string.payment), viewerToolbar().getTitle().toString());
        assertTrue(loaderShown());

        openViewer("https://pay.example.org/order?id=43");
        // The second viewUrl keeps the same fragment instance and only loads the new address into
        // its WebView.
        assertSame(first, viewer());
        assertEquals("https://pay.example.org/order?id=43", shadowOf(viewerWebView()).getLastLoadedUrl());
    }

    @Test
    public void backArrowAndBackKeyCloseTheViewer() {
        openViewer(PAGE);
        Toolbar toolbar = viewerToolbar();
        // The back arrow is found by type rather than by id, so each ImageButton child of the
        // toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        idle();
        assertNull(viewer());
        assertTrue(mainFragment().isVisible());

        openViewer(PAGE);
        activity.onBackPressed();
        idle();
        assertNull(viewer());
        assertTrue(mainFragment().isVisible());
    }

    @Test
    public void pageInTheViewerUsesLoaderDialogsAndToast() {
        openViewer(PAGE);
        WebView webView = viewerWebView();
        // The page's bridge is the object the viewer registered under the name JSInterface; it is
        // called here as page script would call it.
        WebViewJavaScriptInterface page =
                (WebViewJavaScriptInterface) shadowOf(webView).getJavascriptInterface("JSInterface");

        page.hideLoader();
        idle();
        assertFalse(loaderShown());
        page.showLoader();
        idle();
        assertTrue(loaderShown());

        page.showConfirmDialog("{\"title\":\"Оплатить заказ?\",\"buttons\":[{\"title\":\"Да\",\"action\":\"bb.pay(42)\"},"
                + "{\"title\":\"Нет\",\"action\":\"\"}]}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first button in the JSON becomes the positive button, and its action is loaded into
        // the same WebView as a javascript: URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:bb.pay(42)", shadowOf(webView).getLastLoadedUrl());

        page.showConfirmDialog("{\"title\":\"Ещё раз?\",\"buttons\":[{\"title\":\"Да\",\"action\":\"bb.pay(43)\"}]}");
        Dialog second = ShadowDialog.getLatestDialog();
        // hideConfirmDialog dismisses a dialog that is still open without any button being
        // pressed.
        page.hideConfirmDialog();
        assertFalse(second.isShowing());

        page.makeToast("{\"type\":\"successBuy\",\"msg\":\"Оплачено\",\"hideTime\":2000}");
        idle();
        View toast = viewer().getView().findViewById(R.id.complex_toast_in_viewer);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("Оплачено", ((TextView) toast.findViewById(R.id.toast_message)).getText().toString());
        // hideTime is in milliseconds: after the clock advances by 2000 the toast view is GONE.
        advance(2000);
        assertEquals(View.GONE, toast.getVisibility());
    }
}
