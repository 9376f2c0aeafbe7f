package ru.renvatra.views.screen_states;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import ru.renvatra.R;
import ru.renvatra.io.Api;

/**
 * A back arrow that sends the back press to the page; the drawer can still be swiped open.
 */
public class BackArrowState extends ScreenState {

    public BackArrowState(View layoutView) {
        super(layoutView);
    }

    @Override
    public void apply() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationContentDescription(R.string.go_back_button);
        // The hamburger state replaces the click, so the back click is set again here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(Api.JS_BACK);
            }
        });
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
