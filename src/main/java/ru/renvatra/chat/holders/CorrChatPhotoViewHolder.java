/*
 * Correspondent-side photo row: it passes the correspondent avatar id to the base holder and,
 * after the photo is bound, loads the avatar from the message and aligns the time to the start.
 */
package ru.renvatra.chat.holders;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.models.ChatMessageModel;

public class CorrChatPhotoViewHolder extends AbstractChatPhotoViewHolder {
    public CorrChatPhotoViewHolder(View itemView) {
        super(itemView, R.id.chat_corr_avatar_image);
    }

    @Override
    void prepareMessageLayout(ChatMessageModel messageModel, AppCompatActivity appCompatActivity, long correspondentId,
                              boolean isLastMessage) {
        Picasso.with(appCompatActivity).load(messageModel.getAvatarUrl()).into(avatarView);
        messageTime.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }
}
