/*
 * Invoked by photo holders after every image load, successful or failed.
 */
package ru.renvatra.chat.photos.adapter;

public interface UpdateButtonsCallback {
    void updateButtons();
}
