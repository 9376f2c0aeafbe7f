package ru.renvatra.models.dto;

import com.google.gson.JsonParseException;

import ru.renvatra.io.Parser;
import ru.renvatra.models.UserModel;

import timber.log.Timber;

/**
 * JSON of the page's setUser. A missing popularity reads as -1, which the menu leaves unchanged.
 */
public class UserModelDto {
    private String avatar;
    private String nick;
    private int popularity = -1;

    /**
     * Returns null when the JSON can't be read.
     */
    public static UserModel parseUserModel(String json) {
        try {
            UserModelDto dto = Parser.getInstance().fromJson(json, UserModelDto.class);
            return dto == null ? null : new UserModel(dto.avatar, dto.nick, dto.popularity);
        } catch (JsonParseException e) {
            Timber.e(e, "Can`t parse user: %s", json);
            return null;
        }
    }
}
