package ru.renvatra.chat.holders;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.io.Api;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.utils.RenvatraFragmentController;

/**
 * Correspondent's text row: the avatar comes from the message, the text aligns to the end and the
 * time to the start.
 */
public class CorrChatMessageViewHolder extends AbstractChatMessageViewHolder {
    public CorrChatMessageViewHolder(View itemView) {
        super(itemView, R.id.chat_corr_avatar_image);
    }

    @Override
    protected void prepareMessageLayout(ChatMessageModel messageModel, AppCompatActivity appCompatActivity,
                                        final long correspondentId, boolean mutualSympathy) {
        Picasso.with(appCompatActivity).load(messageModel.getAvatarUrl()).into(avatarView);
        avatarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the correspondent's profile. Returning false leaves the touch unconsumed.
                RenvatraFragmentController.getInstance().loadUrl(Api.openProfile(correspondentId));
                return false;
            }
        });
        messageTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        messageTimeView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }
}
