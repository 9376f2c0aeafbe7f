/*
 * Reports a tap on an accessible photo, identified by its id.
 */
package ru.renvatra.chat.photos.adapter;

public interface OnPhotoClickListener {
    void onPhotoClick(String photoId);
}
