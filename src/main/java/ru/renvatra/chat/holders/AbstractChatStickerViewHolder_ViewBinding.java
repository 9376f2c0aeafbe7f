/*
 * Fills the five @BindView fields of AbstractChatStickerViewHolder from the row view and clears
 * them in unbind. stickerLayout is checked as a LinearLayout, so a layout that puts another view
 * type under that id fails when the holder is bound.
 */
package ru.renvatra.chat.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class AbstractChatStickerViewHolder_ViewBinding<T extends AbstractChatStickerViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AbstractChatStickerViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // the wrong type.
        target.stickerLayout = Utils.findRequiredViewAsType(source, R.id.sticker_layout, "field 'stickerLayout'", LinearLayout.class);
        target.stickerTextView = Utils.findRequiredViewAsType(source, R.id.sticker_text_view, "field 'stickerTextView'", TextView.class);
        target.stickerImageView = Utils.findRequiredViewAsType(source, R.id.sticker_image_view, "field 'stickerImageView'", ImageView.class);
        target.messageStatus = Utils.findRequiredViewAsType(source, R.id.chat_message_status, "field 'messageStatus'", TextView.class);
        target.messageTime = Utils.findRequiredViewAsType(source, R.id.chat_message_time, "field 'messageTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.stickerLayout = null;
        target.stickerTextView = null;
        target.stickerImageView = null;
        target.messageStatus = null;
        target.messageTime = null;

        // Clearing the target is what makes the check above fail on any later call.
        this.target = null;
    }
}
