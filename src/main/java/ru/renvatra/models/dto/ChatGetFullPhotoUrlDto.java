package ru.renvatra.models.dto;

/**
 * Body of GET messeger/viewphoto: the full-size URL, and claim > 0 when a complaint is allowed.
 */
public class ChatGetFullPhotoUrlDto {
    private String src;
    private int claim;

    public String getSrc() {
        return src;
    }

    public int getClaim() {
        return claim;
    }

    @Override
    public String toString() {
        return "ChatGetFullPhotoUrlDto{" +
                "src='" + src + '\'' +
                ", claim=" + claim +
                '}';
    }
}
