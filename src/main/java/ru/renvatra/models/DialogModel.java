/*
 * Holds a confirm dialog read from the page's JSON. parseDialogModel hands the text to the shared
 * lenient Parser, which fills title and buttons by field name, and it turns a parse failure into a
 * logged null.
 */
package ru.renvatra.models;

import com.google.gson.JsonParseException;

import java.util.List;

import ru.renvatra.io.Parser;

import timber.log.Timber;

/**
 * The page's showConfirmDialog JSON: {"title": ..., "buttons": [{"title": ..., "action": ...}]}.
 */
public class DialogModel {
    private String title;
    private List<ButtonModel> buttons;

    public DialogModel(String title, List<ButtonModel> buttons) {
        this.title = title;
        this.buttons = buttons;
    }

    /**
     * Returns null when the JSON can't be read.
     */
    public static DialogModel parseDialogModel(String json) {
        try {
            // Empty input also yields null without an exception, so callers must check for null in
            // both cases.
            return Parser.getInstance().fromJson(json, DialogModel.class);
        } catch (JsonParseException e) {
            Timber.e(e, "Can`t parse dialog: %s", json);
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public List<ButtonModel> getButtons() {
        return buttons;
    }
}
