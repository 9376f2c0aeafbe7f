package ru.renvatra.models;

/**
 * A notification the page asks for. All values are strings, as the notification task takes them.
 */
public class NotificationModel {
    private String id;
    private String title;
    private String subtitle;
    private String image;
    private String url;

    public NotificationModel(String id, String title, String subtitle, String image, String url) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
