/*
 * Fills the six @BindView fields of AbstractChatPhotoViewHolder from the row view and clears them
 * again in unbind. The avatar view is not bound here; the holder's constructor looks it up itself.
 */
package ru.renvatra.chat.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class AbstractChatPhotoViewHolder_ViewBinding<T extends AbstractChatPhotoViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AbstractChatPhotoViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredView is used where the field is a plain View, so no type check is needed.
        // The other lookups also check the view class, and each one throws naming the field if the
        // id is absent.
        target.stickerLayout = Utils.findRequiredView(source, R.id.sticker_layout, "field 'stickerLayout'");
        target.stickerImageView = Utils.findRequiredViewAsType(source, R.id.sticker_image_view, "field 'stickerImageView'", ImageView.class);
        target.messageStatus = Utils.findRequiredViewAsType(source, R.id.chat_message_status, "field 'messageStatus'", TextView.class);
        target.messageTime = Utils.findRequiredViewAsType(source, R.id.chat_message_time, "field 'messageTime'", TextView.class);
        target.errorText = Utils.findRequiredViewAsType(source, R.id.photo_error, "field 'errorText'", TextView.class);
        target.errorTextContainer = Utils.findRequiredView(source, R.id.photo_error_container, "field 'errorTextContainer'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a second call, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.stickerLayout = null;
        target.stickerImageView = null;
        target.messageStatus = null;
        target.messageTime = null;
        target.errorText = null;
        target.errorTextContainer = null;

        // Dropping the target lets a later unbind detect that the bindings are already gone.
        this.target = null;
    }
}
