/*
 * Screen state that unlocks the drawer, makes the navigation button open it from the start edge,
 * and then runs the callback.
 */
package ru.renvatra.views.screen_states;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * The hamburger button opens the drawer. The callback puts the hamburger icon on the toolbar.
 */
public class HamburgerState extends ScreenState {
    private final OnHamburgerAppliedCallback callback;

    public HamburgerState(View layoutView, OnHamburgerAppliedCallback callback) {
        super(layoutView);
        this.callback = callback;
    }

    @Override
    public void apply() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Replaces whatever navigation click an earlier state set, such as the back arrow's.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        // The callback runs last, once the unlock and the click are in place.
        callback.onHamburgerApplied();
    }

    public interface OnHamburgerAppliedCallback {
        void onHamburgerApplied();
    }
}
