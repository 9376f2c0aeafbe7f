package ru.renvatra.chat.photos.validators;

/**
 *
 * Exception для случая, когда при добавлении фото его расширение не поддерживается
 * (поддерживаемые расширения изображений: jpg, jpeg, png, gif, tiff)
 */

public class ImageExtensionException extends Exception {

    /**
     * The message is fixed text; keep this list in step with VALID_IMAGE_EXTENSIONS in
     * PhotoValidatorUtil.
     */
    @Override
    public String getMessage() {
        return "Разрешены файлы jpg, jpeg, png, gif, tiff";
    }
}
