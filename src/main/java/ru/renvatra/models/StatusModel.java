/*
 * Serializable pair of an icon string and a text string describing a status, with two named status
 * constants and a copying constructor.
 */
package ru.renvatra.models;

import java.io.Serializable;

public class StatusModel implements Serializable {
    public static final String STATUS_ONLINE = "online";
    public static final String STATUS_RECENTLY_WAS_ONLINE = "wasOnlineALittle";
    String icon;
    String text;

    public StatusModel(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    /**
     * Copies both strings through the getters; toCopy must not be null, or the first call throws
     * NullPointerException.
     */
    public StatusModel(StatusModel toCopy) {
        this.icon = toCopy.getIcon();
        this.text = toCopy.getText();
    }

    @Override
    public String toString() {
        return "StatusModel{" +
                "icon='" + icon + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
