package ru.renvatra;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.renvatra.stubs.ApiServer;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.views.ViewPagerWithEdgeEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest extends AppHarness {

    @Before
    public void setUp() {
        ApiServer.reset();
        startApp();
    }

    private PhotosViewFragment slider() {
        return (PhotosViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RenvatraFragmentController.PHOTO_VIEW_FRAGMENT_TAG);
    }

    @Test
    public void showPhotosOpensSliderAtCurrentPhotoAndBackShowsMainScreen() {
        String host = ApiServer.getHost() + "/files/";
        bridge().showPhotos("[{\"src\":\"" + host + "avatar1001-big.png\",\"current\":0},"
                + "{\"src\":\"" + host + "avatar1002-big.png\",\"current\":1},"
                + "{\"src\":\"" + host + "avatar1003-big.png\",\"current\":0}]");
        idle();
        View view = slider().getView();
        ViewPagerWithEdgeEffect pager = view.findViewById(R.id.photos_view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, view.findViewById(R.id.line_pager_indicator).getVisibility());
        assertFalse(mainFragment().isVisible());
        waitFor(() -> pager.findViewWithTag(1) != null
                && ((android.widget.ImageView) pager.findViewWithTag(1)).getDrawable() != null);
        pager.setCurrentItem(2);
        idle();
        assertEquals(2, pager.getCurrentItem());

        activity.onBackPressed();
        idle();
        assertNull(slider());
        assertTrue(mainFragment().isVisible());
    }
}
