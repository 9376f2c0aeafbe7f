/*
 * Sticker row for a want-to-talk event. Like the mutual-sympathy row, it ignores the message text
 * and shows a fixed icon. Its caption is a formatted string that takes the correspondent's name,
 * given once at construction, so every row this holder binds uses that name.
 */
package ru.renvatra.chat.holders;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.utils.ScreenUtils;

public class CorrChatWantTalkViewHolder extends CorrChatStickerViewHolder {
    /**
     * Fixed for the holder's lifetime; bindMessage never takes a name from the message.
     */
    private String correspondentName;

    public CorrChatWantTalkViewHolder(View itemView, String correspondentName) {
        super(itemView);
        this.correspondentName = correspondentName;
    }

    @Override
    public void bindMessage(ChatMessageModel messageModel, AppCompatActivity appCompatActivity,
                            long correspondentId, boolean isLastMessage) {
        stickerLayout.setVisibility(View.VISIBLE);
        // A 64 dp square; e.g. a density of 1.5 gives 96 pixels each way.
        int accurateStickerSize = ScreenUtils.convertDIPToPixels(appCompatActivity, 64);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stickerImageView.getLayoutParams();
        layoutParams.height = accurateStickerSize;
        layoutParams.width = accurateStickerSize;
        Picasso.with(appCompatActivity).load(R.drawable.icon_want_talk_chat).into(stickerImageView);
        // The name is passed as the format argument of the caption resource.
        stickerTextView.setText(stickerLayout.getContext().getString(R.string.want_talk_sticker, correspondentName));
        messageTime.setText(messageModel.getTimeAsString());
        if (messageModel.isTimeVisible())
            messageTime.setVisibility(View.VISIBLE);
        else
            messageTime.setVisibility(View.INVISIBLE);
        prepareMessageLayout(messageModel, appCompatActivity, correspondentId, isLastMessage);
    }
}
