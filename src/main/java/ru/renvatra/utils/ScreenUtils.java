package ru.renvatra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes and density, and the drawer helpers the main screen uses.
 */
public class ScreenUtils {

    /**
     * The strip of the screen the open drawer leaves uncovered on its right, in dp.
     */
    private static final int DRAWER_RIGHT_MARGIN_DP = 56;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int convertDIPToPixels(Context context, float dip) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics));
    }

    public static boolean isInLandscapeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void hideDrawer(DrawerLayout drawer) {
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Hides the keyboard as soon as the drawer starts to slide open.
     */
    public static void initHideKeyboardOnDrawerSlide(final DrawerLayout drawer) {
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                KeyBoardUtil.hideKeyboard(drawer.getContext(), drawer);
            }
        });
    }

    /**
     * Makes the drawer as wide as the screen less a fixed strip on its right.
     */
    public static void adjustDrawerRightMargin(Activity activity, NavigationView navigationView) {
        ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        params.width = getScreenWidth(activity) - convertDIPToPixels(activity, DRAWER_RIGHT_MARGIN_DP);
        navigationView.setLayoutParams(params);
    }
}
