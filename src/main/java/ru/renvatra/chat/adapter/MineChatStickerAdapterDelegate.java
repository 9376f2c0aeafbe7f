/*
 * Selects the user's own ordinary stickers for the shared sticker base with isMineMessage true,
 * excluding photos and the mutual sympathy and want-talk kinds.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.ChatMessageFormatter;

public class MineChatStickerAdapterDelegate extends AbstractChatStickerAdapterDelegate {

    MineChatStickerAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter){
        super(activity, chatItemAdapter);
    }

    @Override
    boolean isMineMessage() {
        return true;
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem model = items.get(position);
        boolean isSystemSticker = false;
        boolean isWantTalkSticker = false;
        boolean isMutualSympathySticker = false;
        boolean isPhotoModel = false;
        boolean isMyMessage = false;
        // Unlike the correspondent sticker delegate, this one tests photo status, so an own text
        // accepted by both isSticker and isPhotoModel is left to the photo delegate.
        boolean isPhotoMessage = model instanceof ChatMessagePhotoModel;

        boolean isMessage = model instanceof ChatMessageModel;
        if (isMessage){
            isMyMessage = ((ChatMessageModel)model).isMineMessage();
            final String messageText = ((ChatMessageModel) model).getMessageText();
            isSystemSticker  = ChatMessageFormatter.isSticker(messageText);
            isMutualSympathySticker = ChatMessageFormatter.isMutualSympathySticker(messageText);
            isWantTalkSticker = ChatMessageFormatter.isWannaTalkSticker(messageText);
            isPhotoModel = ChatMessageFormatter.isPhotoModel(messageText);
        }

        // For example, the user's text accepted by isSticker alone gives true; if
        // isWannaTalkSticker also accepts it, the result is false.
        final boolean needShow = !isPhotoMessage && !isPhotoModel && isMessage && isMyMessage && isSystemSticker &&
                !isMutualSympathySticker && !isWantTalkSticker;
        return needShow;
    }
}
