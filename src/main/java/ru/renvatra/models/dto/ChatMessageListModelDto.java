package ru.renvatra.models.dto;

import java.util.ArrayList;
import java.util.List;

import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.StatusModel;

/**
 * Body of GET messeger/list. Flags are 0/1 on the wire, times are seconds and the messages come
 * oldest first.
 */
public class ChatMessageListModelDto {
    private int total;
    private int offset;
    private int readDate;
    private int isFavorite;
    private int isMine;
    private String mode;
    private String modeMsg;
    private String title;
    private String avatar;
    private String corrAvatar;
    private String corrAvatarBig;
    private StatusModel status;
    private List<MessageDto> messages;

    static class MessageDto {
        private int isMine;
        private String text;
        private long date;
    }

    /**
     * Builds each message through its constructor, which prepares the date strings. Own messages
     * take the own avatar, the others the correspondent's. The list keeps the server's
     * oldest-first order and is mutable, since the screens reverse it in place.
     */
    public ChatMessageListModel asChatMessageListModel() {
        List<ChatMessageModel> messageModels = new ArrayList<>();
        if (messages != null) {
            for (MessageDto message : messages) {
                boolean mine = message.isMine > 0;
                messageModels.add(new ChatMessageModel(mine, message.text, message.date,
                        mine ? avatar : corrAvatar));
            }
        }
        return new ChatMessageListModel(total, offset, readDate, isFavorite > 0, isMine > 0, mode,
                corrAvatarBig, messageModels, title, avatar, corrAvatar, status, modeMsg);
    }
}
