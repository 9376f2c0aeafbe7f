/*
 * Photo-list item for the remove button: a click listener set at construction and a visibility
 * flag starting false.
 */
package ru.renvatra.chat.photos.models;

import android.view.View;

/**
 * ModelView для кнопки удалить фото
 */

public class RemovePhotoBtnViewModel implements ChatPhotoItem {
    public boolean visible;
    public View.OnClickListener listener;

    public RemovePhotoBtnViewModel(View.OnClickListener listener) {
        this.listener = listener;
    }
}
