package ru.renvatra.models;

/**
 * A dialog button: its title and the JS action (without "javascript:") run on tap.
 */
public class ButtonModel {
    private String title;
    private String action;

    public ButtonModel(String title, String action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
