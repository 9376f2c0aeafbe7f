package ru.renvatra.models;

import ru.renvatra.chat.photos.models.ChatPhotoModel;

/**
 * An own photo message sent in this session, before the server has it as HTML. It keeps the
 * photo's id, secret and src, so it stays serializable like its parent.
 */
public class ChatMessagePhotoModel extends ChatMessageModel {
    private String id;
    private String secret;
    private String src;

    public ChatMessagePhotoModel(boolean isMineMessage, String messageText, long messageDate,
                                 String avatarUrl, ChatPhotoModel photoModel) {
        super(isMineMessage, messageText, messageDate, avatarUrl);
        this.id = photoModel.getId();
        this.secret = photoModel.getSecret();
        this.src = photoModel.getSrc();
    }

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getSrc() {
        return src;
    }
}
