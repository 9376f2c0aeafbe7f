package ru.renvatra.models.dto;

/**
 * One photo of the page's showPhotos array. current > 0 marks the photo shown first.
 */
public class PhotoModelDto {
    private String src;
    private int current;

    public String getSrc() {
        return src;
    }

    public int getCurrent() {
        return current;
    }
}
