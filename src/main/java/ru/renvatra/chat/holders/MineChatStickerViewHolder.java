/*
 * Prepares the row of a sticker message sent by the user, and MineChatMutualSympathyViewHolder
 * reuses it after its own binding. The time is pinned to the end edge. Only when isLastMineMessage
 * is set does a status line appear, its text chosen from the read date. Every other row has the
 * status emptied and collapsed.
 */
package ru.renvatra.chat.holders;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import ru.renvatra.R;
import ru.renvatra.chat.ChatConstants;
import ru.renvatra.models.ChatMessageModel;

public class MineChatStickerViewHolder extends AbstractChatStickerViewHolder {
    public MineChatStickerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    void prepareMessageLayout(ChatMessageModel message, AppCompatActivity activity, long correspondentId, boolean isLastMineMessage){
        messageTime.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        if(isLastMineMessage) {
            long messageReadDate = message.getReadDate();
            // Status codes from readDate: -2 not delivered (shown in red), -1 sent, 0 delivered,
            // any other value read. The others take the time's colour.
            messageStatus.setTextColor(messageTime.getTextColors());
            switch ((int) messageReadDate) {
                case ChatConstants.MESSAGE_NOT_DELIVERED_STATUS:
                    messageStatus.setText(activity.getString(R.string.chat_message_not_delivered));
                    messageStatus.setTextColor(ContextCompat.getColor(activity, R.color.red));
                    break;
                case ChatConstants.MESSAGE_SENT_STATUS:
                    messageStatus.setText(activity.getString(R.string.chat_message_sent_status));
                    break;
                case ChatConstants.MESSAGE_DELIVERED_STATUS:
                    messageStatus.setText(activity.getString(R.string.chat_message_delivered_status));
                    break;
                // Reached by every read date that equals none of the status constants.
                default:
                    messageStatus.setText(activity.getString(R.string.chat_message_read_status));
            }
            messageStatus.setGravity(Gravity.START);
            messageStatus.setVisibility(View.VISIBLE);
        }else{
            // Emptying the text as well as using GONE leaves no stale status in a reused view.
            messageStatus.setText("");
            messageStatus.setVisibility(View.GONE);
        }
    }
}
