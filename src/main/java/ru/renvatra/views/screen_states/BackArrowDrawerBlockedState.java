/*
 * Back-arrow state in which the drawer cannot be opened.
 */
package ru.renvatra.views.screen_states;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * The back arrow, with the drawer locked closed.
 */
public class BackArrowDrawerBlockedState extends BackArrowState {

    public BackArrowDrawerBlockedState(View layoutView) {
        super(layoutView);
    }

    @Override
    public void apply() {
        // The parent's apply runs first, so this closed lock replaces the unlocked mode it sets.
        super.apply();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
