package ru.renvatra.chat.photos.models;

/**
 *
 * Модель для элемента списка "Добавить фото" кнопка
 */

public class AddPhotoViewModel implements ChatPhotoItem {
}
