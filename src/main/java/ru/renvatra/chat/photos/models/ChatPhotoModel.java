/*
 * Wraps one uploaded photo for the chat-photo picker. The constructor copies the id, secret and
 * src from its DTO, and the picker then changes two flags as the user acts: select and unselect
 * mark the photo to send or remove, and setAccessible records a failed image load.
 */
package ru.renvatra.chat.photos.models;

import ru.renvatra.models.dto.ChatUploadedPhotoDto;

/**
 * One photo in the chat-photo picker. selected marks the photo to send or remove; accessible holds
 * until its image fails to load.
 */
public class ChatPhotoModel implements ChatPhotoItem {
    private String id;
    private String secret;
    private String src;
    private boolean selected;
    private boolean accessible;

    public ChatPhotoModel(ChatUploadedPhotoDto dto) {
        this.id = dto.getId();
        this.secret = dto.getSecret();
        this.src = dto.getSrc();
        // A new model starts unselected, since boolean fields default to false, and counts as
        // accessible until a load failure turns it off.
        this.accessible = true;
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

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        selected = true;
    }

    public void unselect() {
        selected = false;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    @Override
    public String toString() {
        // The secret is not part of this text.
        return "ChatPhotoModel{" +
                "id='" + id + '\'' +
                ", src='" + src + '\'' +
                ", selected=" + selected +
                ", accessible=" + accessible +
                '}';
    }
}
