package ru.renvatra.chat.photos.validators;

/**
 *
 * Exception для случая, когда при добавлении фото его размер превышает ограничение (10мб)
 */

public class FileSizeException extends Exception {

    /**
     * The message is fixed text, and its 10 MB figure matches the limit in
     * PhotoValidatorUtil.checkFileSize.
     */
    @Override
    public String getMessage() {
        return "Разрешены фото меньше 10 мегабайт";
    }
}
