/*
 * Reads the page's notification JSON through the shared lenient Parser and copies it field for
 * field into NotificationModel.
 */
package ru.renvatra.models.dto;

import com.google.gson.annotations.SerializedName;

import ru.renvatra.io.Parser;
import ru.renvatra.models.NotificationModel;

/**
 * JSON of the page's showNotification, with the push payload's keys (FireBaseConstants).
 */
public class NotificationModelDto {
    /**
     * The id arrives under the key "nid"; the other fields are read under their own names.
     */
    @SerializedName("nid")
    private String id;
    private String title;
    private String subtitle;
    private String image;
    private String url;

    public static NotificationModelDto parseFromJson(String json) {
        return Parser.getInstance().fromJson(json, NotificationModelDto.class);
    }

    public NotificationModel asNotificationModel() {
        return new NotificationModel(id, title, subtitle, image, url);
    }
}
