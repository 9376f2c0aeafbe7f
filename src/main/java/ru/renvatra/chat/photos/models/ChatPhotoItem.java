package ru.renvatra.chat.photos.models;

/**
 * Item для списка, отвечающего за хранение кнопок
 */

public interface ChatPhotoItem {

}
