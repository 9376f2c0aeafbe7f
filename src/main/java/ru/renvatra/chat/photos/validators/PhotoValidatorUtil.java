package ru.renvatra.chat.photos.validators;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 *
 * Валидатор фото
 */

public class PhotoValidatorUtil {

    /**
     * These are compared case-insensitively, so "JPG" and "Jpeg" also pass.
     */
    private static final String[] VALID_IMAGE_EXTENSIONS = {
            "jpg", "jpeg", "png", "gif", "tiff"
    };

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole string
     * is returned.
     */
    public static String getFileExt(String path ) {
        return path.substring(path.lastIndexOf(".")+1);
    }

    public static boolean checkFileExtension(String path) {
        String fileExtension = getFileExt(path);
        for (String ext : VALID_IMAGE_EXTENSIONS) {
            if (fileExtension.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Поскольку файл загружается как путь, мы не имеем Bitmap для валидации вручную, поэтому:
     * 1) загружаем битмап как Options
     * 2) проверяем, чтобы ширина и высота не были меньше, чем "приемлемый" размер фото
     */

    /**
     * Первый метод: проверка высоты и ширины Bitmap из пути
     */
    private static boolean checkImageSize(String path) {

        // inJustDecodeBounds makes decodeFile read only the image size and allocate no pixels. If
        // the file cannot be decoded, outWidth and outHeight stay -1, so the check fails.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        if ((imageWidth < 100) || (imageHeight < 100)) return false;
        else return true;
    }

    /**
     * Второй метод: проверка высоты и ширины через ExifInteface из пути
     */
    public static boolean checkImageSizeSecondMethod(String path) {
        ExifInterface exif = null;
        try {
            File file = new File(path);
            exif = new ExifInterface(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing or unreadable file leaves exif null and counts as too small.
        if(exif == null) return false;

        // Absent tags default to 0, which also fails the 100-pixel minimum.
        int imageWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
        int imageHeight  = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

        if ((imageWidth < 100) || (imageHeight < 100)) return false;
        else return true;

    }


    /**
     * Integer division truncates at each step. 10,485,759 bytes is 10239 KB and 9 MB, so it
     * passes; 10,485,760 bytes is exactly 10 MB and is rejected. A missing file has length 0 and
     * passes.
     */
    public static boolean checkFileSize( String path ){
        //Get length of file in bytes
        long fileSizeInBytes = new File(path).length();
        //Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
        String fileSizeInKB = String.valueOf(fileSizeInBytes / 1024);
        //Convert the KB to MegaBytes (1 MB = 1024 KBytes)
        String fileSizeInMB = String.valueOf(Integer.parseInt(fileSizeInKB) / 1024);

        if(Integer.parseInt(fileSizeInMB) < 10 ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The checks run from cheapest to costliest: the path string, then the file length, then the
     * bitmap bounds. The first check that fails throws.
     */
    public static void validate(String path) throws Exception {
        if (!checkFileExtension(path))
            throw new ImageExtensionException();
        if (!checkFileSize(path))
            throw new FileSizeException();
        if (!checkImageSize(path))
            throw new ImageSizeException();
    }
}
