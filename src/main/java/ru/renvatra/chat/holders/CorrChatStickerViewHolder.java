/*
 * Correspondent-side sticker row: it keeps the base sticker bind and only aligns the time to the
 * start. The mutual-sympathy and want-talk rows extend it to get that alignment.
 */
package ru.renvatra.chat.holders;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import ru.renvatra.models.ChatMessageModel;

public class CorrChatStickerViewHolder extends AbstractChatStickerViewHolder {
    public CorrChatStickerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    void prepareMessageLayout(ChatMessageModel messageModel, AppCompatActivity appCompatActivity, long correspondentId,
                              boolean isLastMessage) {
        messageTime.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }
}
