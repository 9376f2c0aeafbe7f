/*
 * Turns a JSON array of photo DTOs into a list of PhotoModel; both constructors are private, so
 * parsePhotosFromJson is the only way to get an instance here.
 */
package ru.renvatra.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import ru.renvatra.io.Parser;
import ru.renvatra.models.dto.PhotoModelDto;

public class PhotosListModel {
    private List<PhotoModel> photos;

    private PhotosListModel() {
    }

    private PhotosListModel(List<PhotoModel> photos) {
        this.photos = photos;
    }

    public static PhotosListModel parsePhotosFromJson(String json) {
        Gson gson = Parser.getInstance().getGson();
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);
        List<PhotoModelDto> dtos = gson.fromJson(reader, new TypeToken<List<PhotoModelDto>>() {
        }.getType());
        List<PhotoModel> photosList = new ArrayList<>();
        for (PhotoModelDto dto : dtos) {
            // Any positive number marks the photo as current: 1 gives true, while 0 or a negative
            // value gives false. Only src and this flag carry over from the DTO.
            boolean current = dto.getCurrent() > 0;
            photosList.add(new PhotoModel(dto.getSrc(), current));
        }
        return new PhotosListModel(photosList);
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoModel> photos) {
        this.photos = photos;
    }
}
