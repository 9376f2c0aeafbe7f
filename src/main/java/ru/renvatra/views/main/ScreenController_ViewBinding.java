/*
 * Binds ScreenController's progress bar, drawer and web view from a view tree with required,
 * type-checked lookups that throw if a view is missing or of the wrong type. unbind nulls those
 * fields and the target, so a second unbind throws IllegalStateException.
 */
package ru.renvatra.views.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class ScreenController_ViewBinding<T extends ScreenController> implements Unbinder {
  protected T target;

  @UiThread
  public ScreenController_ViewBinding(T target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.drawer = null;
    target.webView = null;

    this.target = null;
  }
}
