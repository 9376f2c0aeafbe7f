package ru.renvatra.models;

/**
 * The "is typing" row, kept at index 0 of the chat list. It has no date, so no sticky header.
 */
public class ChatPrintingItemModel implements IChatItem {
    private boolean visible;

    public ChatPrintingItemModel(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public long getDateAsLong() {
        return -1;
    }

    @Override
    public String getDateAsString() {
        return "";
    }

    @Override
    public String getTimeAsString() {
        return "";
    }
}
