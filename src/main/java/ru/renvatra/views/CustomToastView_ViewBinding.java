/*
 * ButterKnife view binding for CustomToastView. The constructor finds four required views by id in
 * source and assigns them to the target's fields; unbind clears those fields and the target
 * reference.
 */
package ru.renvatra.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class CustomToastView_ViewBinding<T extends CustomToastView> implements Unbinder {
  protected T target;

  @UiThread
  public CustomToastView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is absent or names a different view type, and its
    // message names the field.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.toast_view, "field 'rootView'", RelativeLayout.class);
    target.toastImage = Utils.findRequiredViewAsType(source, R.id.toast_image, "field 'toastImage'", ImageView.class);
    target.toastText = Utils.findRequiredViewAsType(source, R.id.toast_message, "field 'toastText'", TextView.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.toast_button, "field 'sendButton'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.toastImage = null;
    target.toastText = null;
    target.sendButton = null;

    this.target = null;
  }
}
