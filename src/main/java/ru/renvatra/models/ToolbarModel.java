/*
 * Holds a toolbar description read from JSON: a title, a list of option icons, a status and a list
 * of submenu entries. parseToolbarModel deserializes it with the shared Gson from Parser through a
 * lenient reader. Every field absent from the JSON stays null, so callers must expect null lists
 * and a null status.
 */
package ru.renvatra.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.List;

import ru.renvatra.io.Parser;

public class ToolbarModel {
    String title;
    List<ToolbarIconModel> options;
    StatusModel status;
    List<ToolbarSubmenuModel> submenu;

    public static ToolbarModel parseToolbarModel(String json) {
        Gson gson = Parser.getInstance().getGson();
        JsonReader reader = new JsonReader(new StringReader(json));
        // Lenient mode accepts input a strict reader would reject, such as unquoted names or
        // single-quoted strings.
        reader.setLenient(true);
        return gson.fromJson(reader, ToolbarModel.class);
    }

    @Override
    public String toString() {
        return "ToolbarModel{" +
                "title='" + title + '\'' +
                ", options=" + options +
                ", status=" + status +
                ", submenu=" + submenu +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ToolbarIconModel> getOptions() {
        return options;
    }

    public void setOptions(List<ToolbarIconModel> options) {
        this.options = options;
    }

    public List<ToolbarSubmenuModel> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<ToolbarSubmenuModel> submenu) {
        this.submenu = submenu;
    }

    public StatusModel getStatus() {
        return status;
    }

    public void setStatus(StatusModel status) {
        this.status = status;
    }
}
