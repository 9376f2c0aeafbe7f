package ru.renvatra.chat.customs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.ImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

/**
 * Fills ChatBigAvatarView's bound field. The lookup throws if the id is absent or its view
 * is of another type.
 */
public class ChatBigAvatarView_ViewBinding<T extends ChatBigAvatarView> implements Unbinder {
  protected T target;

  @UiThread
  public ChatBigAvatarView_ViewBinding(T target, View source) {
    this.target = target;

    target.bigAvatarImage = Utils.findRequiredViewAsType(source, R.id.big_avatar, "field 'bigAvatarImage'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bigAvatarImage = null;

    this.target = null;
  }
}
