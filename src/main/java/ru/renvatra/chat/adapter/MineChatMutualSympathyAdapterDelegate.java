/*
 * Selects the user's own mutual sympathy stickers for the shared mutual sympathy base with
 * isMineMessage true; it is the correspondent variant with the ownership test reversed.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.ChatMessageFormatter;

public class MineChatMutualSympathyAdapterDelegate extends AbstractChatMutualSympathyAdapterDelegate {

    MineChatMutualSympathyAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter){
        super(activity, chatItemAdapter);
    }

    @Override
    boolean isMineMessage() {
        return true;
    }

    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem model = items.get(position);
        boolean isPhotoMessage = model instanceof ChatMessagePhotoModel;
        boolean isPhotoModel = false;
        boolean isMutualSympathySticker = false;
        boolean isMyMessage = false;

        boolean isMessage = model instanceof ChatMessageModel;
        // isSticker and isWannaTalkSticker are not consulted, so any non-photo text that
        // isMutualSympathySticker accepts qualifies whatever they would say.
        if (isMessage){
            isMyMessage = ((ChatMessageModel)model).isMineMessage();
            final String messageText = ((ChatMessageModel) model).getMessageText();
            isMutualSympathySticker = ChatMessageFormatter.isMutualSympathySticker(messageText);
            isPhotoModel = ChatMessageFormatter.isPhotoModel(messageText);
        }

        // The photo tests exclude photo texts, so a text that is also a photo goes to the user's
        // photo delegate. For example, the user's text accepted only by isMutualSympathySticker
        // returns true.
        final boolean needShow = !isPhotoMessage && !isPhotoModel && isMessage && isMyMessage
                && isMutualSympathySticker;
        return needShow;
    }
}
