/*
 * Lays out a photo message sent by the user. It loads the message's avatar URL into the avatar
 * view and pins the time to the end edge. A status line is shown only when isLastMineMessage is
 * set, with its text chosen from the message's read date. Otherwise the status is cleared and
 * collapsed.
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

public class MineChatPhotoViewHolder extends AbstractChatPhotoViewHolder {

    public MineChatPhotoViewHolder(View itemView) {
        super(itemView, R.id.chat_avatar_image);
    }

    @Override
    void prepareMessageLayout(ChatMessageModel message, AppCompatActivity activity, long correspondentId, boolean isLastMineMessage){
        // Picasso loads asynchronously, and a new load into the same view replaces a pending one,
        // so a quickly rebound holder ends up with the latest avatar.
        Picasso.with(activity).load(message.getAvatarUrl()).into(avatarView);

        messageTime.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        if(isLastMineMessage) {
            long messageReadDate = message.getReadDate();
            // readDate doubles as a status code: -2 not delivered, -1 sent, 0 delivered, and any
            // other value means read. The cast keeps only the low 32 bits of the long. Only
            // not delivered is red; the others take the time's colour.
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
                // Any value that matches none of the three constants lands here.
                default:
                    messageStatus.setText(activity.getString(R.string.chat_message_read_status));
            }
            messageStatus.setGravity(Gravity.START);
            messageStatus.setVisibility(View.VISIBLE);
        }else{
            // The text is cleared as well as hidden, so a recycled view keeps no old status.
            messageStatus.setText("");
            messageStatus.setVisibility(View.GONE);
        }
    }
}
