package ru.renvatra.chat.photos.validators;

/**
 *
 * Exception для случая, когда при добавлении фото оно меньше 100 пикселей по ширине или высоте
 */

public class ImageSizeException extends Exception {

    /**
     * The message is fixed text; its 100 px figure matches the limit in
     * PhotoValidatorUtil.checkImageSize.
     */
    @Override
    public String getMessage() {
        return "Разрешены фото не меньше 100 пикселей по ширине и высоте";
    }
}
