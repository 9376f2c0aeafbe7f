/*
 * Callback for a tapped chat photo, passed by ChatItemAdapter to both photo delegates.
 */
package ru.renvatra.chat.adapter;

import ru.renvatra.models.ChatMessageModel;

public interface OnPhotoClickListener {
    /**
     * Receives the message that the photo belongs to.
     */
    void onClick(ChatMessageModel chatMessageModel);
}
