package ru.renvatra.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import timber.log.Timber;

/**
 * Finds the file behind a picked image's Uri.
 */
public class ImageUtils {

    private static final String DATA_COLUMN = MediaStore.MediaColumns.DATA;

    /**
     * Returns the file path of a file:// Uri, of a gallery (MediaStore) content Uri or of a
     * document from the storage, downloads or media providers; null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        // A document id has the form "type:rest", so splitting on ":" gives the volume or media
        // type and the rest; "image:42" gives ["image", "42"].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external
                    // storage directory plus "/DCIM/a.jpg". Any other volume gives null.
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    // A "raw:" download id already holds the path: "raw:/storage/x.png" gives
                    // "/storage/x.png".
                    if (docId.startsWith("raw:")) {
                        return docId.substring("raw:".length());
                    }
                    // Other download ids must parse as a long row id, which is appended to the
                    // public downloads Uri; a non-numeric id gives null rather than an exception.
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    if (split.length > 1) {
                        // Media documents are looked up only among external images, by _ID bound
                        // as a selection argument: for "image:42" that is _ID = 42.
                        return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                    }
                    return null;
                default:
                    return null;
            }
        }
        // Non-document content Uris, such as gallery MediaStore ones, are queried directly.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{DATA_COLUMN}, selection,
                    selectionArgs, null);
            // A null cursor, no rows, or no DATA column in the result all give null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DATA_COLUMN);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            Timber.e(e, "Can`t read the path of %s", uri);
        } finally {
            // The finally block closes the cursor on every path, including the early return from
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
