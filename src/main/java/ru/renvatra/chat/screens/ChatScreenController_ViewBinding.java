/*
 * Fills each bound field of a ChatScreenController from the source view by id, and clears them
 * again on unbind. findRequiredViewAsType looks the view up and casts it to the field's type,
 * throwing an exception that names the field when the view is missing or of another type. unbind
 * sets every field back to null and drops the target, so a second call finds no target and throws.
 */
package ru.renvatra.chat.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;
import ru.renvatra.chat.customs.ChatGiftArea;

public class ChatScreenController_ViewBinding<T extends ChatScreenController> implements Unbinder {
  protected T target;

  @UiThread
  public ChatScreenController_ViewBinding(T target, View source) {
    this.target = target;

    // All eight views are required, so the root layout must contain each of these ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.chat_toolbar, "field 'toolbar'", Toolbar.class);
    target.mainProgressBar = Utils.findRequiredViewAsType(source, R.id.chat_progress_bar, "field 'mainProgressBar'", ProgressBar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_status_layout, "field 'statusLayout'", LinearLayout.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.toolbar_status_image, "field 'statusImage'", ImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.toolbar_status_text, "field 'statusText'", TextView.class);
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatRecyclerView'", RecyclerView.class);
    target.giftModeLayout = Utils.findRequiredViewAsType(source, R.id.chat_gift_area, "field 'giftModeLayout'", ChatGiftArea.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mainProgressBar = null;
    target.toolbarTitle = null;
    target.statusLayout = null;
    target.statusImage = null;
    target.statusText = null;
    target.chatRecyclerView = null;
    target.giftModeLayout = null;

    this.target = null;
  }
}
