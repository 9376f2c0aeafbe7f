/*
 * Describes a toast parsed from JSON: a type, a message text and how long to show it, where a hide
 * time of zero falls back to a default.
 */
package ru.renvatra.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import ru.renvatra.io.Parser;

public class ToastModel {
    private static final long DEFAULT_HIDE_TIME = 3_000;
    public static final String BONUS_TYPE = "bonus";
    public static final String SIMPLE_TOAST = "simple";
    public static final String SUCCESS_BUY = "successBuy";
    /**
     * These annotations bind the fields to the JSON keys type, msg and hideTime, so the message
     * field is read from msg.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("msg")
    private String message;
    @SerializedName("hideTime")
    private long hideTime;

    public ToastModel(String type, String message, long hideTime) {
        this.type = type;
        this.message = message;
        this.hideTime = hideTime;
    }

    public static ToastModel parseFromJson(String json) {
        Gson gson = Parser.getInstance().getGson();
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);
        return gson.fromJson(reader, ToastModel.class);
    }

    @Override
    public String toString() {
        return "ToastModel{" +
                "type='" + type + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Zero means unset, which is also what JSON without hideTime leaves: such a toast reports
     * 3000, while a stored 5000 comes back unchanged. Setting zero restores the default.
     */
    public long getHideTime() {
        return hideTime == 0 ? DEFAULT_HIDE_TIME : hideTime;
    }

    public void setHideTime(long hideTime) {
        this.hideTime = hideTime;
    }
}
