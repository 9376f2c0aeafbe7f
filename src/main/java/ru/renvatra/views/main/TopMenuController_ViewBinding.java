/*
 * Sets TopMenuController's seven view fields to views found by id under a source view, and sets
 * them back to null on unbind. Each lookup uses findRequiredViewAsType, which throws if the view
 * is missing or has the wrong type, and names the field in the message.
 */
package ru.renvatra.views.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class TopMenuController_ViewBinding<T extends TopMenuController> implements Unbinder {
  /**
   * Holds the bound controller. It becomes null after unbind, which marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public TopMenuController_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleView'", TextView.class);
    target.popupButton = Utils.findRequiredViewAsType(source, R.id.toolbar_popup_button, "field 'popupButton'", ImageButton.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_status_layout, "field 'statusLayout'", LinearLayout.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.toolbar_status_image, "field 'statusImage'", ImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.toolbar_status_text, "field 'statusText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once, and a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.webView = null;
    target.titleView = null;
    target.popupButton = null;
    target.statusLayout = null;
    target.statusImage = null;
    target.statusText = null;

    // Dropping the reference lets the check above catch a repeated unbind.
    this.target = null;
  }
}
