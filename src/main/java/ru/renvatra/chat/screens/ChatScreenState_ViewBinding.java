/*
 * Fills each bound field of a ChatScreenState from the source view by id, and clears them again on
 * unbind. Most views are checked against the field's declared type; bigAvatarDivider and
 * recyclerDivider are plain View fields, so for them findRequiredView only checks that the id
 * exists. Each state object built for a mode runs this binding anew against the same root view, so
 * all states work on the same view instances.
 */
package ru.renvatra.chat.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;
import ru.renvatra.chat.customs.ChatBigAvatarView;
import ru.renvatra.chat.customs.ChatGiftArea;
import ru.renvatra.chat.customs.ChatModeBottom;

public class ChatScreenState_ViewBinding<T extends ChatScreenState> implements Unbinder {
  protected T target;

  @UiThread
  public ChatScreenState_ViewBinding(T target, View source) {
    this.target = target;

    // All ten ids are required; a layout lacking any of them makes this constructor throw.
    target.chatModeBottom = Utils.findRequiredViewAsType(source, R.id.chat_popular_bottom, "field 'chatModeBottom'", ChatModeBottom.class);
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatRecyclerView'", RecyclerView.class);
    target.chatGiftArea = Utils.findRequiredViewAsType(source, R.id.chat_gift_area, "field 'chatGiftArea'", ChatGiftArea.class);
    target.chatBigAvatarView = Utils.findRequiredViewAsType(source, R.id.big_avatar_view, "field 'chatBigAvatarView'", ChatBigAvatarView.class);
    target.bigAvatarDivider = Utils.findRequiredView(source, R.id.big_avatar_divider, "field 'bigAvatarDivider'");
    target.recyclerDivider = Utils.findRequiredView(source, R.id.recycler_divider, "field 'recyclerDivider'");
    target.chatEditText = Utils.findRequiredViewAsType(source, R.id.chat_message_edit_text, "field 'chatEditText'", EditText.class);
    target.giftButton = Utils.findRequiredViewAsType(source, R.id.chat_gift_image_button, "field 'giftButton'", ImageButton.class);
    target.chatButton = Utils.findRequiredViewAsType(source, R.id.chat_send_button, "field 'chatButton'", ImageButton.class);
    target.sendPhotoButton = Utils.findRequiredViewAsType(source, R.id.chat_send_photo_button, "field 'sendPhotoButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once: it nulls each field and then the target, so a second call finds a null
    // target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chatModeBottom = null;
    target.chatRecyclerView = null;
    target.chatGiftArea = null;
    target.chatBigAvatarView = null;
    target.bigAvatarDivider = null;
    target.recyclerDivider = null;
    target.chatEditText = null;
    target.giftButton = null;
    target.chatButton = null;
    target.sendPhotoButton = null;

    this.target = null;
  }
}
