package ru.renvatra.chat.screens;

import android.view.View;

import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatModel;

/**
 * Same layout as gift mode, plus the meets icon and a two-part text.
 */
class ChatMutualSympathyMode extends ChatGiftScreenState {

    ChatMutualSympathyMode(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
        super(rootView, messageListModel, chatModel);
    }

    @Override
    public void apply() {
        super.apply();

        chatGiftArea.showIconMeets();
    }

    /**
     * Splits the mode message at the first "|". The part before goes above the avatar; the part
     * after, minus its final character, goes into the send area. "Hi|Meet!" gives "Hi" and "Meet",
     * "Hi|" gives "Hi" and "". Without a "|", both texts are empty.
     */
    @Override
    protected void initText(){
        String meetsMessageFull = getModeMessage("");
        String meetsMessageBig = "";
        String meetsMessageBottom = "";
        if (meetsMessageFull.contains("|")) {
            int verticalDividerIndex = meetsMessageFull.indexOf("|");
            meetsMessageBig = meetsMessageFull.substring(0, verticalDividerIndex);
            meetsMessageBottom = meetsMessageFull.substring(verticalDividerIndex+1,
                    Math.max(verticalDividerIndex+1, meetsMessageFull.length() - 1));
        }

        chatGiftArea.setTextAboveBigAvatar(meetsMessageBig);
        chatGiftArea.setTextInSendArea(meetsMessageBottom);
    }
}
