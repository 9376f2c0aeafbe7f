package ru.renvatra.views.screen_states;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import ru.renvatra.R;

/**
 * One look of the main screen, chosen by the page through setView: the toolbar's navigation
 * button and whether the drawer can be opened. The layout view is the main screen's DrawerLayout.
 */
public abstract class ScreenState {
    protected final DrawerLayout drawer;
    protected final Toolbar toolbar;
    protected final WebView webView;

    public ScreenState(View layoutView) {
        drawer = (DrawerLayout) layoutView.findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) layoutView.findViewById(R.id.toolbar);
        webView = (WebView) layoutView.findViewById(R.id.web_view);
    }

    public abstract void apply();
}
