package ru.renvatra.models.dto;

/**
 * Body of POST messeger/loadPhoto, and one item of messeger/mphotos. A refused upload has no id
 * or src, only msg.
 */
public class ChatUploadedPhotoDto {
    private String id;
    private String secret;
    private String src;
    private String msg;

    public boolean isEmpty() {
        return id == null || id.isEmpty() || src == null || src.isEmpty();
    }

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getSrc() {
        return src;
    }

    public String getMsg() {
        return msg;
    }
}
