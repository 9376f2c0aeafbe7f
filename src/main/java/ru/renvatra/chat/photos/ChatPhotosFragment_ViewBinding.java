package ru.renvatra.chat.photos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

/**
 * Fills ChatPhotosFragment's bound field. The lookup throws if the id is absent or its view
 * is of another type.
 */
public class ChatPhotosFragment_ViewBinding<T extends ChatPhotosFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChatPhotosFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chatPhotoRv, "field 'recyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
