package ru.renvatra.chat.photos.models;

import android.view.View;

/**
 *
 * Модель для элемента списка "Отправить фото" кнопка
 */

public class SendPhotoBtnViewModel implements ChatPhotoItem {
    /**
     * Starts false, since the constructor sets only the listener; the owner must set visibility
     * itself.
     */
    public boolean visible;
    public View.OnClickListener listener;

    public SendPhotoBtnViewModel(View.OnClickListener listener) {
        this.listener = listener;
    }
}
