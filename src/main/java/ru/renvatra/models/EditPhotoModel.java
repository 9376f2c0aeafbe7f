/*
 * Describes one edit to a user's photo. It records which photo (id, src), whose photo (userId,
 * secret), whether to delete it or make it the main one, an x, y pair and a moderation flag. x and
 * y can be set only through the constructor, as they have getters but no setters.
 */
package ru.renvatra.models;

import java.io.Serializable;

public class EditPhotoModel implements Serializable {
    private long id;
    private long userId;
    private String secret;
    private String src;
    private boolean makeMain;
    private boolean delete;
    private float x;
    private float y;
    private boolean isModered;

    /**
     * The parameter order differs from the field order: delete comes first and id second, and x
     * and y follow userId. Callers must keep to this order, because the booleans, the two longs
     * and the two floats would otherwise swap with no compile error.
     */
    public EditPhotoModel(boolean delete, long id, boolean makeMain, String secret, String src, long userId, float x, float y, boolean isModered) {
        this.delete = delete;
        this.id = id;
        this.makeMain = makeMain;
        this.secret = secret;
        this.src = src;
        this.userId = userId;
        this.x = x;
        this.y = y;
        this.isModered = isModered;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isMakeMain() {
        return makeMain;
    }

    public void setMakeMain(boolean makeMain) {
        this.makeMain = makeMain;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isModered() {
        return isModered;
    }

    public void setModered(boolean modered) {
        isModered = modered;
    }

    @Override
    public String toString() {
        return "EditPhotoModel{" +
                "id=" + id +
                ", userId=" + userId +
                ", secret='" + secret + '\'' +
                ", src='" + src + '\'' +
                ", makeMain=" + makeMain +
                ", delete=" + delete +
                ", x=" + x +
                ", y=" + y +
                ", isModered=" + isModered +
                '}';
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
