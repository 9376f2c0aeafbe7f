/*
 * Reads a photo's edit state from JSON through the shared lenient Parser and converts it into
 * EditPhotoModel, turning the 0/1 flags into booleans.
 */
package ru.renvatra.models.dto;

import ru.renvatra.io.Parser;
import ru.renvatra.models.EditPhotoModel;

/**
 * Body of POST photo/load, and the JSON of the page's editPhoto. The flags are 0/1.
 */
public class EditPhotoModelDto {
    private long id;
    private long userId;
    private String secret;
    private String src;
    private int makeMain;
    private int delete;
    private float x;
    private float y;
    private int isModered;

    public static EditPhotoModel parseEditPhotoModel(String json) {
        return Parser.getInstance().fromJson(json, EditPhotoModelDto.class).asEditPhotoModel();
    }

    public EditPhotoModel asEditPhotoModel() {
        // Any value above 0 counts as true. The argument order follows the EditPhotoModel
        // constructor, with delete first.
        return new EditPhotoModel(delete > 0, id, makeMain > 0, secret, src, userId, x, y, isModered > 0);
    }
}
