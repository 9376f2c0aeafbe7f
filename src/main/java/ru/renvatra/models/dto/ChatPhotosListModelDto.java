package ru.renvatra.models.dto;

import java.util.ArrayList;
import java.util.List;

import ru.renvatra.chat.photos.models.ChatPhotoModel;

/**
 * Body of GET messeger/mphotos: {"list": [{id, secret, src}, ...]}, newest first.
 */
public class ChatPhotosListModelDto {
    private List<ChatUploadedPhotoDto> list;

    /**
     * A new mutable list on each call; the picker adds and removes photos in it.
     */
    public List<ChatPhotoModel> getList() {
        List<ChatPhotoModel> photos = new ArrayList<>();
        if (list != null) {
            for (ChatUploadedPhotoDto item : list) {
                photos.add(new ChatPhotoModel(item));
            }
        }
        return photos;
    }
}
