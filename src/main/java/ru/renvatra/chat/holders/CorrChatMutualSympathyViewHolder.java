/*
 * Sticker row for a mutual-sympathy event. It replaces the base sticker bind entirely, showing a
 * bundled icon and a fixed caption instead of anything parsed from the message text. It then sets
 * the time and calls the correspondent-side prepareMessageLayout.
 */
package ru.renvatra.chat.holders;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.utils.ScreenUtils;

public class CorrChatMutualSympathyViewHolder extends CorrChatStickerViewHolder {
    public CorrChatMutualSympathyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindMessage(ChatMessageModel messageModel, AppCompatActivity appCompatActivity, long correspondentId,
                            boolean isLastMessage) {
        stickerLayout.setVisibility(View.VISIBLE);
        // 64 dp converted to pixels for this screen; e.g. at a density of 2 that is 128 pixels,
        // used for both width and height.
        int accurateStickerSize = ScreenUtils.convertDIPToPixels(appCompatActivity, 64);
        // The cast requires the image's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stickerImageView.getLayoutParams();
        layoutParams.height = accurateStickerSize;
        layoutParams.width = accurateStickerSize;
        Picasso.with(appCompatActivity).load(R.drawable.icon_meets).into(stickerImageView);
        // The caption comes from a string resource, never from the message, which is used only for
        // its time.
        stickerTextView.setText(stickerLayout.getContext().getString(R.string.mutual_sympathy_sticker));
        messageTime.setText(messageModel.getTimeAsString());
        if (messageModel.isTimeVisible())
            messageTime.setVisibility(View.VISIBLE);
        else
            messageTime.setVisibility(View.INVISIBLE);
        prepareMessageLayout(messageModel, appCompatActivity, correspondentId, isLastMessage);
    }
}
