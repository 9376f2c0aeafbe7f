/*
 * Selects the ordinary stickers sent by the other side, excluding mutual sympathy and want-talk
 * stickers, which have their own delegates.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.ChatMessageFormatter;

public class CorrChatStickerAdapterDelegate  extends AbstractChatStickerAdapterDelegate {

    CorrChatStickerAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter){
        super(activity, chatItemAdapter);
    }

    @Override
    boolean isMineMessage() {
        return false;
    }

    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem model = items.get(position);
        boolean isSystemSticker = false;
        boolean isWantTalkSticker = false;
        boolean isMutualSympathySticker = false;
        boolean isMyMessage = false;

        // Photo status is not tested here. Because ChatItemAdapter registers this delegate before
        // the photo delegates, a correspondent text accepted by both isSticker and isPhotoModel
        // would be shown as a sticker.
        boolean isMessage = model instanceof ChatMessageModel;
        if (isMessage){
            isMyMessage = ((ChatMessageModel)model).isMineMessage();
            final String messageText = ((ChatMessageModel) model).getMessageText();
            isSystemSticker  = ChatMessageFormatter.isSticker(messageText);
            isMutualSympathySticker = ChatMessageFormatter.isMutualSympathySticker(messageText);
            isWantTalkSticker = ChatMessageFormatter.isWannaTalkSticker(messageText);
        }

        // For example, correspondent text where isSticker and isMutualSympathySticker are both
        // true returns false and is left for the mutual sympathy delegate.
        final boolean needShow = isMessage && !isMyMessage && isSystemSticker && !isMutualSympathySticker && !isWantTalkSticker;
        return needShow;
    }
}
