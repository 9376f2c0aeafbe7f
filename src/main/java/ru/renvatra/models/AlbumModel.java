/*
 * Holds the user id, secret and album number that identify a photo album. Instances are built
 * directly or from JSON through the shared Gson instance, and isEmpty tells whether any of the
 * three values is missing.
 */
package ru.renvatra.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import ru.renvatra.io.Parser;

public class AlbumModel {
    private long userId;
    private String secret;
    private int album;

    public AlbumModel(long userId, String secret, int album) {
        this.userId = userId;
        this.secret = secret;
        this.album = album;
    }

    public static AlbumModel parseAlbumFromJson(String json) {
        Gson gson = Parser.getInstance().getGson();
        // A lenient JsonReader also accepts loosely formed JSON such as unquoted names or
        // single-quoted strings; json must not be null, since StringReader rejects null.
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        jsonReader.setLenient(true);

        return gson.fromJson(jsonReader, AlbumModel.class);
    }

    @Override
    public String toString() {
        return "AlbumModel{" +
                "userId='" + userId + '\'' +
                ", secret='" + secret + '\'' +
                ", number='" + album + '\'' +
                '}';
    }

    public boolean isEmpty() {
        // -1 marks an unset id or album. For example, userId 5, secret "" and album 2 count as
        // empty because the secret is blank.
        return (userId == -1) || (secret == null || secret.isEmpty()) || (album == -1);
    }

    public int getAlbum() {
        return album;
    }

    public void setAlbum(int album) {
        this.album = album;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
