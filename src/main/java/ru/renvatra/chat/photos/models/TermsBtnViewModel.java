/*
 * Photo-list item for the terms button: a click listener set at construction and a visibility flag
 * starting false.
 */
package ru.renvatra.chat.photos.models;

import android.view.View;

/**
 *
 * ModelView для кнопки условий
 */

public class TermsBtnViewModel implements ChatPhotoItem {
    public boolean visible;
    public View.OnClickListener listener;

    public TermsBtnViewModel(View.OnClickListener listener) {
        this.listener = listener;
    }
}
