/*
 * Screen controller for the URL viewer that passes its loader show and hide calls to a
 * UrlViewerTopMenuController bound to the same view.
 */
package ru.renvatra.views.main;

import android.view.View;

import ru.renvatra.MainActivity;

public class UrlViewerScreenController extends BaseScreenController {
    UrlViewerTopMenuController topMenuController;

    public UrlViewerScreenController(View view, MainActivity activity) {
        super(view, activity);

        topMenuController = new UrlViewerTopMenuController(view);
    }

    @Override
    public void showLoader() {
        topMenuController.showLoader();
    }

    @Override
    public void hideLoader() {
        topMenuController.hideLoader();
    }
}
