package ru.renvatra.models;

import ru.renvatra.io.Parser;

/**
 * The page's getDeviceInfo JSON: the user's id and session secret.
 */
public class UserDeviceInfoModel {
    private long userId;
    private String secret;

    public static UserDeviceInfoModel parseFromJson(String json) {
        return Parser.getInstance().fromJson(json, UserDeviceInfoModel.class);
    }

    public long getUserId() {
        return userId;
    }

    public String getSecret() {
        return secret;
    }
}
