/*
 * Selects photo items not sent by the user and draws them with the shared photo base, which also
 * receives the click listener.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.ChatMessageFormatter;

public class CorrChatPhotoAdapterDelegate  extends AbstractChatPhotoAdapterDelegate {

    CorrChatPhotoAdapterDelegate(AppCompatActivity activity, ChatItemAdapter chatItemAdapter, OnPhotoClickListener onPhotoClickListener){
        super(activity, chatItemAdapter, onPhotoClickListener);
    }

    @Override
    boolean isMineMessage() {
        return false;
    }

    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem model = items.get(position);

        // An item counts as a photo in one of two ways: it is a ChatMessagePhotoModel, or it is a
        // ChatMessageModel whose text isPhotoModel accepts.
        boolean isPhotoMessage = model instanceof ChatMessagePhotoModel;
        boolean isPhotoModel = false;
        boolean isMyMessage = false;

        boolean isMessage = model instanceof ChatMessageModel;
        if (isMessage){
            ChatMessageModel chatMessageModel = (ChatMessageModel) model;
            isMyMessage = chatMessageModel.isMineMessage();
            isPhotoModel = ChatMessageFormatter.isPhotoModel(chatMessageModel.getMessageText());
        }

        // isMyMessage starts false and is set only for ChatMessageModel items, so a
        // ChatMessagePhotoModel that is not a ChatMessageModel counts as the correspondent's and
        // lands here.
        final boolean needShow = (isPhotoMessage || isPhotoModel) && !isMyMessage;
        return needShow;
    }
}
