package ru.renvatra.views.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.webkit.WebView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

/**
 * Fills DialogController's bound field. The lookup throws if the id is absent or its view
 * is of another type.
 */
public class DialogController_ViewBinding<T extends DialogController> implements Unbinder {
  protected T target;

  @UiThread
  public DialogController_ViewBinding(T target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
