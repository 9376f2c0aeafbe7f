package ru.renvatra.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

/**
 * Holds the one Gson the models share. It is lenient, as the JSON the page sends often is.
 */
public class Parser {

    private static final Parser INSTANCE = new Parser();
    private final Gson gson;

    private Parser() {
        gson = new GsonBuilder().setLenient().create();
    }

    public static Parser getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Reads the JSON leniently, as the models' own parsers do. Empty input gives null.
     */
    public <T> T fromJson(String json, Class<T> type) {
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);
        return gson.fromJson(reader, type);
    }
}
