/*
 * Selects the user's own photo items and draws them through the shared photo base, which also gets
 * the click listener.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.ChatMessageFormatter;

public class MineChatPhotoAdapterDelegate extends AbstractChatPhotoAdapterDelegate {

    MineChatPhotoAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter, OnPhotoClickListener onPhotoClickListener){
        super(activity, chatItemAdapter, onPhotoClickListener);
    }

    @Override
    boolean isMineMessage() {
        return true;
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem model = items.get(position);
        boolean isPhotoMessage = model instanceof ChatMessagePhotoModel;
        boolean isPhotoModel = false;
        boolean isMyMessage = false;

        // Ownership can only be read from a ChatMessageModel, so isMyMessage stays false for any
        // other item.
        boolean isMessage = model instanceof ChatMessageModel;
        if (isMessage){
            ChatMessageModel chatMessageModel = (ChatMessageModel) model;
            isMyMessage = chatMessageModel.isMineMessage();
            isPhotoModel = ChatMessageFormatter.isPhotoModel(chatMessageModel.getMessageText());
        }

        // A ChatMessagePhotoModel matches here only if it is also a ChatMessageModel whose
        // isMineMessage is true; otherwise the correspondent photo delegate takes it.
        final boolean needShow = (isPhotoMessage || isPhotoModel) && isMyMessage;
        return needShow;
    }
}
