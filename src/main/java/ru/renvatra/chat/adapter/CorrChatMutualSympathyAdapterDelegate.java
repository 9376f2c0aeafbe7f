/*
 * Selects the mutual sympathy stickers sent by the other side, for rendering by the shared mutual
 * sympathy base with isMineMessage false.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.ChatMessageFormatter;

public class CorrChatMutualSympathyAdapterDelegate extends AbstractChatMutualSympathyAdapterDelegate {

    CorrChatMutualSympathyAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter){
        super(activity, chatItemAdapter);
    }

    @Override
    boolean isMineMessage() {
        return false;
    }

    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem model = items.get(position);
        boolean isPhotoMessage = model instanceof ChatMessagePhotoModel;
        boolean isPhotoModel = false;
        boolean isMutualSympathySticker = false;
        boolean isMyMessage = false;

        boolean isMessage = model instanceof ChatMessageModel;
        // Only the mutual sympathy and photo checks run here, so a text that isSticker also
        // accepts still matches as long as it is a mutual sympathy sticker.
        if (isMessage){
            isMyMessage = ((ChatMessageModel)model).isMineMessage();
            final String messageText = ((ChatMessageModel) model).getMessageText();
            isMutualSympathySticker = ChatMessageFormatter.isMutualSympathySticker(messageText);
            isPhotoModel = ChatMessageFormatter.isPhotoModel(messageText);
        }

        // Photo items and photo texts are excluded, so a text that is both a photo and a mutual
        // sympathy sticker goes to the photo delegate. For example, correspondent text accepted
        // only by isMutualSympathySticker gives true.
        final boolean needShow = !isPhotoMessage && !isPhotoModel && isMessage && !isMyMessage
                && isMutualSympathySticker;
        return needShow;
    }
}
