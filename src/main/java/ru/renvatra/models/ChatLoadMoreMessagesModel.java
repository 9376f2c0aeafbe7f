/*
 * A chat-list item that carries no message, only the adapter and ChatModel to use. It implements
 * IChatItem with placeholder date values, so it can sit in the same list as ChatMessageModel
 * entries.
 */
package ru.renvatra.models;

import ru.renvatra.chat.adapter.ChatItemAdapter;

public class ChatLoadMoreMessagesModel implements IChatItem {
    private ChatItemAdapter chatItemAdapter;
    private ChatModel chatModel;

    public ChatLoadMoreMessagesModel(ChatItemAdapter chatItemAdapter, ChatModel chatModel) {
        this.chatItemAdapter = chatItemAdapter;
        this.chatModel = chatModel;
    }

    public ChatItemAdapter getChatItemAdapter() {
        return chatItemAdapter;
    }

    public void setChatItemAdapter(ChatItemAdapter chatItemAdapter) {
        this.chatItemAdapter = chatItemAdapter;
    }

    public ChatModel getChatModel() {
        return chatModel;
    }

    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
    }

    @Override
    public String toString() {
        return "ChatLoadMoreMessagesModel{" +
                "chatItemAdapter=" + chatItemAdapter +
                ", chatModel=" + chatModel +
                '}';
    }

    @Override
    public long getDateAsLong() {
        // -1 and the empty strings below stand for "no date"; code that orders items by
        // getDateAsLong places this item below any positive date.
        return -1;
    }

    @Override
    public String getDateAsString() {
        return "";
    }

    @Override
    public String getTimeAsString() {
        return "";
    }
}
