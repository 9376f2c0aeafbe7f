/*
 * Selects want-talk stickers from the other side and renders them through the want-talk base,
 * which also gets the correspondent name. ChatItemAdapter registers no want-talk delegate for the
 * user's own side.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.ChatMessageFormatter;

/**
 * Want-talk sticker from the other side. correspondentName is the correspondent name that
 * ChatItemAdapter receives.
 */
public class CorrChatWantTalkAdapterDelegate extends AbstractChatWantTalkAdapterDelegate {

    CorrChatWantTalkAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter, String correspondentName){
        super(activity, chatItemAdapter, correspondentName);
    }

    @Override
    boolean isMineMessage() {
        return false;
    }

    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem model = items.get(position);
        boolean isPhotoMessage = model instanceof ChatMessagePhotoModel;
        boolean isPhotoModel = false;
        boolean isSystemSticker = false;
        boolean isMutualSympathySticker = false;
        boolean isWannaTalkSticker = false;
        boolean isMyMessage = false;

        boolean isMessage = model instanceof ChatMessageModel;
        // All four formatter checks run on the text, because a match needs a positive want-talk
        // result and negative results from the other three.
        if (isMessage){
            isMyMessage = ((ChatMessageModel)model).isMineMessage();
            final String messageText = ((ChatMessageModel) model).getMessageText();
            isSystemSticker  = ChatMessageFormatter.isSticker(messageText);
            isMutualSympathySticker = ChatMessageFormatter.isMutualSympathySticker(messageText);
            isWannaTalkSticker = ChatMessageFormatter.isWannaTalkSticker(messageText);
            isPhotoModel = ChatMessageFormatter.isPhotoModel(messageText);
        }

        // A text must pass isWannaTalkSticker and fail isSticker, so a text accepted by both is
        // refused here. For example, a correspondent's text accepted only by isWannaTalkSticker
        // returns true.
        final boolean needShow = !isPhotoMessage && !isPhotoModel && isMessage && !isMyMessage
                && isWannaTalkSticker && !isSystemSticker && !isMutualSympathySticker;
        return needShow;
    }
}
