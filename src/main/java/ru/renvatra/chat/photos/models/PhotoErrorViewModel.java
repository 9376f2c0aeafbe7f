package ru.renvatra.chat.photos.models;

/**
 * Grid cell showing why a photo could not be added.
 */
public class PhotoErrorViewModel implements ChatPhotoItem {
    private String message;

    public PhotoErrorViewModel(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
