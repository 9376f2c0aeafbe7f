/*
 * Shows or hides the toolbar menu item with id viewer_progress_bar to signal loading. Both methods
 * look the item up on every call and do nothing if the current menu does not contain it.
 */
package ru.renvatra.views.main;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.R;

class UrlViewerTopMenuController {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public UrlViewerTopMenuController(View view) {
        ButterKnife.bind(this, view);
    }

    public void showLoader() {
        final MenuItem menuItem = toolbar.getMenu().findItem(R.id.viewer_progress_bar);
        if (menuItem != null) {
            menuItem.setVisible(true);
            // Redraws the toolbar so the visibility change appears.
            toolbar.invalidate();
        }
    }

    public void hideLoader() {
        final MenuItem menuItem = toolbar.getMenu().findItem(R.id.viewer_progress_bar);
        if (menuItem != null) {
            menuItem.setVisible(false);
            toolbar.invalidate();
        }
    }
}
