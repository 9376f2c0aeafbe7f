/*
 * Connects ChatFragment's ten view fields to its inflated layout and clears them. The constructor
 * finds each id under the source view and casts it to the field's type: the toolbar with its title
 * and status row (layout, image, text), the main progress bar, the message input, and the gift,
 * send and photo buttons. unbind nulls every field and the stored target, so the fragment no
 * longer holds these views once its view is gone. A binding can be cleared only once.
 */
package ru.renvatra.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class ChatFragment_ViewBinding<T extends ChatFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ChatFragment_ViewBinding(T target, View source) {
        // Kept so unbind knows which fragment's fields to clear.
        this.target = target;

        // Each lookup fails if its id is absent from the layout, and the quoted description names
        // the field in the error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.chat_toolbar, "field 'toolbar'", Toolbar.class);
        target.mainProgressBar = Utils.findRequiredViewAsType(source, R.id.chat_progress_bar, "field 'mainProgressBar'", ProgressBar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_status_layout, "field 'statusLayout'", LinearLayout.class);
        target.statusImage = Utils.findRequiredViewAsType(source, R.id.toolbar_status_image, "field 'statusImage'", ImageView.class);
        target.statusText = Utils.findRequiredViewAsType(source, R.id.toolbar_status_text, "field 'statusText'", TextView.class);
        target.chatEditText = Utils.findRequiredViewAsType(source, R.id.chat_message_edit_text, "field 'chatEditText'", EditText.class);
        target.giftButton = Utils.findRequiredViewAsType(source, R.id.chat_gift_image_button, "field 'giftButton'", ImageButton.class);
        target.chatButton = Utils.findRequiredViewAsType(source, R.id.chat_send_button, "field 'chatButton'", ImageButton.class);
        target.sendPhotoButton = Utils.findRequiredViewAsType(source, R.id.chat_send_photo_button, "field 'sendPhotoButton'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against clearing twice, since the first unbind sets the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.mainProgressBar = null;
        target.toolbarTitle = null;
        target.statusLayout = null;
        target.statusImage = null;
        target.statusText = null;
        target.chatEditText = null;
        target.giftButton = null;
        target.chatButton = null;
        target.sendPhotoButton = null;

        this.target = null;
    }
}
