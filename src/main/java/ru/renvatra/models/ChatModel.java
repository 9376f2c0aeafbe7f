/*
 * Identifies one conversation by user id, secret and correspondent id, and tracks how far its
 * messages have been paged through currentOffset. Instances come from the constructor or from
 * lenient JSON parsing with the shared Gson instance.
 */
package ru.renvatra.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;

import ru.renvatra.io.Parser;

public class ChatModel implements Serializable {

    private long userId;
    private String secret;
    private long corrId;
    /**
     * Not set by the constructor and not shown by toString; it starts at 0 and changes through
     * setCurrentOffset.
     */
    private int currentOffset = 0;

    public ChatModel(long userId, String secret, long corrId) {
        this.userId = userId;
        this.secret = secret;
        this.corrId = corrId;
    }

    public static ChatModel parseFromJson(String json) {
        Gson gson = Parser.getInstance().getGson();
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        // Lenient mode accepts loosely formed JSON; json must not be null, since StringReader
        // rejects null.
        jsonReader.setLenient(true);

        return gson.fromJson(jsonReader, ChatModel.class);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getCorrId() {
        return corrId;
    }

    public void setCorrId(long corrId) {
        this.corrId = corrId;
    }

    @Override
    public String toString() {
        return "ChatModel{" +
                "userId=" + userId +
                ", secret='" + secret + '\'' +
                ", corrId=" + corrId +
                '}';
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }
}
