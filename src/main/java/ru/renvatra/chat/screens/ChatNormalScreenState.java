/*
 * Sets up the chat screen for normal messaging. apply hides the mode panel, the gift area, and the
 * large avatar with its divider. It shows the messages, the recycler divider, the input field and
 * the gift, chat and photo buttons, and sets no text or handlers.
 */
package ru.renvatra.chat.screens;

import android.view.View;

import ru.renvatra.R;
import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatModel;

public class ChatNormalScreenState extends ChatScreenState {

    public ChatNormalScreenState(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel){
        super(rootView, messageListModel, chatModel);
    }

    @Override
    public void apply() {
        chatModeBottom.setVisibility(View.GONE);
        chatGiftArea.setVisibility(View.GONE);
        chatBigAvatarView.setVisibility(View.GONE);
        bigAvatarDivider.setVisibility(View.GONE);
        recyclerDivider.setVisibility(View.VISIBLE);
        chatRecyclerView.setVisibility(View.VISIBLE);
        chatEditText.setVisibility(View.VISIBLE);
        giftButton.setVisibility(View.VISIBLE);
        chatButton.setVisibility(View.VISIBLE);
        sendPhotoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns send_layout, the same id the gift state returns.
     */
    @Override
    protected int getIdOfViewBelowRecycler(){
        return R.id.send_layout;
    }
}
