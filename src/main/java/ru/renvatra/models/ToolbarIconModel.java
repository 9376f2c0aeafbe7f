package ru.renvatra.models;

/**
 * One toolbar icon of the page's toolbar JSON: icon name (up, down, accept, filter, delete,
 * deleteConfirm) and the JS action run on tap.
 */
public class ToolbarIconModel {
    String icon;
    String action;

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ToolbarIconModel{icon='" + icon + "', action='" + action + "'}";
    }
}
