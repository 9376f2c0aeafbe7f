/*
 * Text message row for the correspondent's side. It passes the correspondent avatar id to the base
 * holder, loads the avatar from each message, opens the correspondent's profile when the avatar is
 * tapped, and aligns the text to the end and the time to the start.
 */
package ru.renvatra.chat.holders;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.io.Api;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.utils.RenvatraFragmentController;

public class CorrChatMessageViewHolder extends AbstractChatMessageViewHolder {
    public CorrChatMessageViewHolder(View itemView) {
        super(itemView, R.id.chat_corr_avatar_image);
    }

    @Override
    protected void prepareMessageLayout(ChatMessageModel messageModel, AppCompatActivity appCompatActivity,
                                        final long correspondentId, boolean isLastMessage) {
        // The avatar address comes from the message, so it is loaded again on every bind.
        Picasso.with(appCompatActivity).load(messageModel.getAvatarUrl()).into(avatarView);
        // A new listener on every bind captures this row's correspondentId and replaces any
        // listener set for an earlier row.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the correspondent's profile on a tap, not on a touch that starts a scroll.
                RenvatraFragmentController.getInstance().loadUrl(Api.openProfile(correspondentId));
            }
        });
        // Gravity is set on every bind so a recycled holder does not keep an earlier setting.
        messageTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        messageTimeView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }
}
