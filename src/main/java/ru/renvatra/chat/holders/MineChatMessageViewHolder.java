/*
 * Text message row for the user's own side. It uses its own avatar id, loads the avatar, aligns
 * the text to the start and the time to the end, and shows a delivery status under the newest
 * message only. setMessageStatus derives the status text and colour from the message's read date.
 */
package ru.renvatra.chat.holders;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.chat.ChatConstants;
import ru.renvatra.models.ChatMessageModel;

public class MineChatMessageViewHolder extends AbstractChatMessageViewHolder {
    public MineChatMessageViewHolder(View itemView) {
        super(itemView, R.id.chat_avatar_image);
    }

    @Override
    protected void prepareMessageLayout(ChatMessageModel messageModel, AppCompatActivity appCompatActivity, long correspondentId,
                                        boolean isLastMessage) {
        // The avatar address comes from each message, so it is loaded again on every bind.
        Picasso.with(appCompatActivity).load(messageModel.getAvatarUrl()).into(avatarView);
        messageTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        messageTimeView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Delivery status is shown only under the newest message. Otherwise it is cleared and
        // hidden but keeps its space.
        if(isLastMessage) {
            // The read date is cast to int to match the int status constants in the switch.
            setMessageStatus((int) messageModel.getReadDate(), appCompatActivity);
            // The status is aligned to the start whatever the alignment of the message text.
            messageStatusView.setGravity(Gravity.START);
            messageStatusView.setVisibility(View.VISIBLE);
        } else {
            messageStatusView.setText("");
            messageStatusView.setVisibility(View.INVISIBLE);
        }
    }

    // read date: -2 not delivered, -1 sent, 0 delivered, anything else read. Only -2 is red; the
    // others take the time's colour.
    private void setMessageStatus(int status, AppCompatActivity appCompatActivity) {
        // This reset comes before the switch so that only the not-delivered case overrides it;
        // without it, a reused row could stay red.
        messageStatusView.setTextColor(messageTimeView.getTextColors());
        switch (status) {
            case ChatConstants.MESSAGE_NOT_DELIVERED_STATUS:
                messageStatusView.setText(appCompatActivity.getString(R.string.chat_message_not_delivered));
                messageStatusView.setTextColor(ContextCompat.getColor(appCompatActivity, R.color.red));
                break;
            case ChatConstants.MESSAGE_SENT_STATUS: messageStatusView.setText(appCompatActivity.getString(R.string.chat_message_sent_status));
                break;
            case ChatConstants.MESSAGE_DELIVERED_STATUS: messageStatusView.setText(appCompatActivity.getString(R.string.chat_message_delivered_status));
                break;
            default: messageStatusView.setText(appCompatActivity.getString(R.string.chat_message_read_status));
        }
    }
}
