/*
 * Connects a MainFragment to the views in its inflated layout. The constructor looks up five
 * required views by id and stores them in the fragment's fields. It also wires two buttons to the
 * fragment's onLogin and onLogout through debounced click listeners. unbind reverses all of this:
 * it nulls those fields, detaches both listeners and drops the target, so a second call throws.
 */
package ru.renvatra;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.renvatra.views.CustomToastView;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  /**
   * The button views are kept here only so that unbind can remove their click listeners, since the
   * fragment has no fields for them.
   */
  private View loginVkBtnView;

  private View logoutBtnView;

  @UiThread
  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each ButterKnife lookup throws if the id is missing or the view has another type, and its
    // message names the quoted field, so binding stops at the first bad view.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.complexToast = Utils.findRequiredViewAsType(source, R.id.complex_toast, "field 'complexToast'", CustomToastView.class);
    view = Utils.findRequiredView(source, R.id.login_vk_btn, "method 'onLogin'");
    loginVkBtnView = view;
    // The debouncing listener ignores extra clicks that come in quick succession, so one tap
    // reaches onLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_btn, "method 'onLogout'");
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, and this guards against clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawer = null;
    target.webView = null;
    target.toolbar = null;
    target.navigationView = null;
    target.complexToast = null;

    // The listeners are cleared before the references are dropped, so the buttons no longer hold
    // anonymous listeners that reference the fragment.
    loginVkBtnView.setOnClickListener(null);
    loginVkBtnView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;

    this.target = null;
  }
}
