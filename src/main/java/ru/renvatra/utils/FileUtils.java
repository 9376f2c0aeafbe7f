package ru.renvatra.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Files for camera photos. They live in the app's external Pictures folder, the path the
 * FileProvider shares (res/xml/file_paths.xml).
 */
public class FileUtils {

    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            throw new IOException("External files dir is not available");
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Can`t create " + storageDir);
        }
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Lets every camera app that can take the intent write into the shared file.
     */
    public static void giveCameraPermissionToWriteIntoFile(Intent intent, Uri uri, Context context) {
        List<ResolveInfo> cameraApps = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo cameraApp : cameraApps) {
            context.grantUriPermission(cameraApp.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Adds the photo to the gallery and returns its content Uri as a string.
     */
    public static String saveImageToGallery(String path, Context context) throws IOException {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), path,
                new File(path).getName(), null);
        if (uri == null) {
            throw new IOException("Can`t add " + path + " to the gallery");
        }
        return uri;
    }
}
