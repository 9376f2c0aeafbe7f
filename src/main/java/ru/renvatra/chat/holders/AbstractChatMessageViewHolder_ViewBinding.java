/*
 * Fills and clears the three text views that AbstractChatMessageViewHolder marks with @BindView.
 * The constructor looks each id up in the row view and stores it on the target, and unbind nulls
 * them and drops the target. avatarView is not among them.
 */
package ru.renvatra.chat.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class AbstractChatMessageViewHolder_ViewBinding<T extends AbstractChatMessageViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AbstractChatMessageViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing or the
        // view has another type.
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.chat_message_text, "field 'messageTextView'", TextView.class);
        target.messageTimeView = Utils.findRequiredViewAsType(source, R.id.chat_message_time, "field 'messageTimeView'", TextView.class);
        target.messageStatusView = Utils.findRequiredViewAsType(source, R.id.chat_message_status, "field 'messageStatusView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.messageTextView = null;
        target.messageTimeView = null;
        target.messageStatusView = null;

        this.target = null;
    }
}
