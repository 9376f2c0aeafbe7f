package ru.renvatra.chat.photos.models;

/**
 * Grid cell showing the upload progress of a photo, in percent.
 */
public class LoadingViewModel implements ChatPhotoItem {
    private int percentage;

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
