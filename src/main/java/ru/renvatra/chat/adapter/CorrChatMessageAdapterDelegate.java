/*
 * Picks the plain text messages sent by the other side and leaves rendering to the shared message
 * base, which learns through isMineMessage that they are not the user's own. An item qualifies
 * only if it is a ChatMessageModel that is not a ChatMessagePhotoModel and not from the user. Its
 * text must also fail the formatter's sticker, mutual sympathy, want-talk and photo checks.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.ChatMessageFormatter;

class CorrChatMessageAdapterDelegate extends AbstractChatMessageAdapterDelegate {


    CorrChatMessageAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter){
        super(activity, chatItemAdapter);
    }

    @Override
    boolean isMineMessage() {
        return false;
    }

    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem model = items.get(position);

        boolean isPhotoMessage = model instanceof ChatMessagePhotoModel;
        boolean isSystemSticker = false;
        boolean isMutualSympathySticker = false;
        boolean isWannaTalkSticker = false;
        boolean isPhotoModel = false;
        boolean isMyMessage = false;

        // Items that are not ChatMessageModel, such as load-more or printing rows, skip the text
        // checks and leave isMessage false, which rejects them.
        boolean isMessage = model instanceof ChatMessageModel;
        if (isMessage){
            isMyMessage = ((ChatMessageModel)model).isMineMessage();
            final String messageText = ((ChatMessageModel) model).getMessageText();
            isSystemSticker  = ChatMessageFormatter.isSticker(messageText);
            isMutualSympathySticker = ChatMessageFormatter.isMutualSympathySticker(messageText);
            isWannaTalkSticker = ChatMessageFormatter.isWannaTalkSticker(messageText);
            isPhotoModel = ChatMessageFormatter.isPhotoModel(messageText);
        }

        // For example, a correspondent's text that only isSticker accepts sets isSystemSticker and
        // is refused here, going to the sticker delegate instead.
        final boolean needShow = isMessage && !isPhotoMessage && !isPhotoModel
                && !isMyMessage && !isSystemSticker && !isMutualSympathySticker && !isWannaTalkSticker;
        return needShow;
    }
}
