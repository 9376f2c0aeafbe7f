package ru.renvatra.models;

/**
 * One entry of the toolbar's title popup: its title and the JS action run on tap.
 */
public class ToolbarSubmenuModel {
    String title;
    String action;

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ToolbarSubmenuModel{title='" + title + "', action='" + action + "'}";
    }
}
