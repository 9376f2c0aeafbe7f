/*
 * Connects a ChatModeBottom to its inflated views: the constructor finds three views in source by
 * id and assigns them to the target's fields. unbind sets those fields, and its own target
 * reference, back to null.
 */
package ru.renvatra.chat.customs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class ChatModeBottom_ViewBinding<T extends ChatModeBottom> implements Unbinder {
  protected T target;

  @UiThread
  public ChatModeBottom_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so a layout missing
    // one of these views fails at bind time.
    target.bottomIcon = Utils.findRequiredViewAsType(source, R.id.chat_bottom_area_icon, "field 'bottomIcon'", ImageView.class);
    target.bottomText = Utils.findRequiredViewAsType(source, R.id.chat_bottom_text, "field 'bottomText'", TextView.class);
    target.getVipButton = Utils.findRequiredViewAsType(source, R.id.chat_get_vip_button, "field 'getVipButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bottomIcon = null;
    target.bottomText = null;
    target.getVipButton = null;

    this.target = null;
  }
}
