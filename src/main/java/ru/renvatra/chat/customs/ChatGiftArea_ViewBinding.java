/*
 * Connects a ChatGiftArea to its inflated views: the constructor looks up seven views in source by
 * id and writes each into the matching field of the target, and unbind clears them again. The two
 * must run in that order and unbind only once, because the cleared target reference is what marks
 * the bindings as gone.
 */
package ru.renvatra.chat.customs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class ChatGiftArea_ViewBinding<T extends ChatGiftArea> implements Unbinder {
  protected T target;

  @UiThread
  public ChatGiftArea_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when no view with this id exists or the view has another type;
    // the quoted field name only feeds that error message.
    target.bigAvatarImage = Utils.findRequiredViewAsType(source, R.id.big_avatar, "field 'bigAvatarImage'", ImageView.class);
    target.sendGiftLayout = Utils.findRequiredViewAsType(source, R.id.send_gift_area, "field 'sendGiftLayout'", LinearLayout.class);
    target.giftImage = Utils.findRequiredViewAsType(source, R.id.gift_image, "field 'giftImage'", ImageView.class);
    target.sendGiftText = Utils.findRequiredViewAsType(source, R.id.send_gift_text, "field 'sendGiftText'", TextView.class);
    target.textViewAboveBigAvatar = Utils.findRequiredViewAsType(source, R.id.text_above_big_avatar, "field 'textViewAboveBigAvatar'", TextView.class);
    target.sendGiftImage = Utils.findRequiredViewAsType(source, R.id.send_gift_image, "field 'sendGiftImage'", ImageView.class);
    target.iconMeets = Utils.findRequiredViewAsType(source, R.id.icon_meets, "field 'iconMeets'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bigAvatarImage = null;
    target.sendGiftLayout = null;
    target.giftImage = null;
    target.sendGiftText = null;
    target.textViewAboveBigAvatar = null;
    target.sendGiftImage = null;
    target.iconMeets = null;

    // Dropping the target reference lets the view be garbage-collected even while this binding
    // object is still held.
    this.target = null;
  }
}
