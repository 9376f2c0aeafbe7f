/*
 * Screen state that removes the toolbar's navigation icon and locks the drawer closed, so it
 * cannot be swiped open.
 */
package ru.renvatra.views.screen_states;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * No navigation button, and the drawer stays closed.
 */
public class AllHiddenState extends ScreenState {

    public AllHiddenState(View layoutView) {
        super(layoutView);
    }

    @Override
    public void apply() {
        toolbar.setNavigationIcon(null);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
