/*
 * Base row holder for text chat messages. The constructor finds the avatar by an id that the
 * subclass passes in, lets ButterKnife fill the other views and caps the text width once.
 * bindMessage then fills the text and time shared by both sides and hands the side-specific layout
 * to prepareMessageLayout. Subclasses decide how the avatar is loaded, the gravity, and any status
 * line.
 */
package ru.renvatra.chat.holders;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.R;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.utils.ChatMessageFormatter;
import ru.renvatra.utils.ScreenUtils;

public abstract class AbstractChatMessageViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.chat_message_text)
    TextView messageTextView;

    /**
     * Not annotated, so ButterKnife leaves it alone; the constructor fills it from the id each
     * subclass supplies.
     */
    ImageView avatarView;

    @BindView(R.id.chat_message_time)
    TextView messageTimeView;

    @BindView(R.id.chat_message_status)
    TextView messageStatusView;

    private ChatMessageFormatter messageFormatter;

    AbstractChatMessageViewHolder(View itemView, int avatarViewId) {
        super(itemView);
        avatarView = (ImageView) itemView.findViewById(avatarViewId);
        ButterKnife.bind(this, itemView);
        messageFormatter = new ChatMessageFormatter();

        setMessageMaxWidth();
    }

    private void setMessageMaxWidth() {
        // The text may take up to 60% of the screen width, set once per holder; e.g. a 1080-pixel
        // screen gives 648.0, so the text is at most 648 pixels wide.
        double messageMaxWidth = ScreenUtils.getScreenWidth(itemView.getContext()) * 0.6;
        messageTextView.setMaxWidth((int) messageMaxWidth);
    }

    public void bindMessage(ChatMessageModel messageModel, AppCompatActivity appCompatActivity, long correspondentId,
                            boolean isLastMessage) {
        messageFormatter.format(messageModel.getMessageText(), messageTextView);
        // Visibility is set on every bind because a recycled holder keeps whatever state its
        // previous row left on these views.
        messageTextView.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        messageTimeView.setText(messageModel.getTimeAsString());
        // INVISIBLE rather than GONE keeps the time's space, so rows keep the same height whether
        // or not the time shows.
        if (messageModel.isTimeVisible())
            messageTimeView.setVisibility(View.VISIBLE);
        else
            messageTimeView.setVisibility(View.INVISIBLE);
        // Runs last, so subclasses can override the gravity and other settings made above.
        prepareMessageLayout(messageModel, appCompatActivity, correspondentId, isLastMessage);
    }

    protected abstract void prepareMessageLayout(ChatMessageModel messageModel, AppCompatActivity appCompatActivity,
                                        long correspondentId, boolean isLastMessage);
}
