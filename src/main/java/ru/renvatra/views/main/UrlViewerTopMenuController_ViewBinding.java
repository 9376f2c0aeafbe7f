package ru.renvatra.views.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

/**
 * Fills UrlViewerTopMenuController's bound field. The lookup throws if the id is absent or its view
 * is of another type.
 */
public class UrlViewerTopMenuController_ViewBinding<T extends UrlViewerTopMenuController> implements Unbinder {
  protected T target;

  @UiThread
  public UrlViewerTopMenuController_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
