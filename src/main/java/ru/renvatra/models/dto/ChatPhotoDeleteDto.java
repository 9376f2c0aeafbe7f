package ru.renvatra.models.dto;

/**
 * Body of GET messeger/deleteMPhoto and GET photoClaim/add. error 0 means done.
 */
public class ChatPhotoDeleteDto {
    private int error;

    public int getError() {
        return error;
    }
}
