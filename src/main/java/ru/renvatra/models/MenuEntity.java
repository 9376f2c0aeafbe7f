/*
 * Holds one menu entry's state read from JSON: whether it is visible and how many new events it
 * has.
 */
package ru.renvatra.models;

import com.google.gson.annotations.SerializedName;

public class MenuEntity {
    boolean visible;
    /**
     * Maps the JSON key "new", a reserved word in Java, onto newEvents.
     */
    @SerializedName("new")
    int newEvents;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MenuEntity that = (MenuEntity) o;

        return visible == that.visible && newEvents == that.newEvents;
    }

    @Override
    public int hashCode() {
        int result = (visible ? 1 : 0);
        // Example: visible true and newEvents 3 give 31 * 1 + 3 = 34. Equal objects always get
        // equal hashes, because equals and hashCode use the same two fields.
        result = 31 * result + newEvents;
        return result;
    }

    @Override
    public String toString() {
        return "MenuEntity{" +
                "visible=" + visible +
                ", newEvents=" + newEvents +
                '}';
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getNewEvents() {
        return newEvents;
    }

    public void setNewEvents(int newEvents) {
        this.newEvents = newEvents;
    }
}
