/*
 * Sets UserController's drawer header and web view fields to views found by id under a source
 * view, and sets them back to null on unbind. A lookup throws when its view is missing or has the
 * wrong type.
 */
package ru.renvatra.views.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;
import ru.renvatra.views.MenuUserView;

public class UserController_ViewBinding<T extends UserController> implements Unbinder {
  protected T target;

  @UiThread
  public UserController_ViewBinding(T target, View source) {
    this.target = target;

    target.menuUserView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_menu_header, "field 'menuUserView'", MenuUserView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once, and a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.menuUserView = null;
    target.webView = null;

    this.target = null;
  }
}
