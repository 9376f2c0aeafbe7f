/*
 * Selects plain text messages written by the user and hands them to the shared message base with
 * isMineMessage true. It mirrors the correspondent message delegate with the ownership test
 * flipped. As a result, every ChatMessageModel that is not a photo or a special sticker goes to
 * exactly one of the two.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.ChatMessageFormatter;

class MineChatMessageAdapterDelegate extends AbstractChatMessageAdapterDelegate {


    MineChatMessageAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter){
        super(activity, chatItemAdapter);
    }

    @Override
    boolean isMineMessage() {
        return true;
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem model = items.get(position);
        boolean isPhotoMessage = model instanceof ChatMessagePhotoModel;
        boolean isSystemSticker = false;
        boolean isMutualSympathySticker = false;
        boolean isPhotoModel = false;
        boolean isMyMessage = false;
        boolean isWannaTalkSticker = false;

        // Non-message rows keep isMessage false and are rejected without calling the formatter.
        boolean isMessage = model instanceof ChatMessageModel;
        if (isMessage){
            isMyMessage = ((ChatMessageModel)model).isMineMessage();
            final String messageText = ((ChatMessageModel) model).getMessageText();
            isSystemSticker  = ChatMessageFormatter.isSticker(messageText);
            isMutualSympathySticker = ChatMessageFormatter.isMutualSympathySticker(messageText);
            isWannaTalkSticker = ChatMessageFormatter.isWannaTalkSticker(messageText);
            isPhotoModel = ChatMessageFormatter.isPhotoModel(messageText);
        }

        // For example, the user's text that none of the four checks accept gives true. The same
        // text from the correspondent fails isMyMessage and goes to the correspondent delegate.
        final boolean needShow = isMessage && !isPhotoMessage && !isPhotoModel
                && isMyMessage && !isSystemSticker && !isMutualSympathySticker
                && !isWannaTalkSticker;
        return needShow;
    }

}
