package ru.renvatra.models;

/**
 * Body of POST photo/rotate: error 0 means rotated, src is the new image URL.
 */
public class RotationResponseModel {
    private int error;
    private String src;

    public int getError() {
        return error;
    }

    public String getSrc() {
        return src;
    }
}
