/*
 * Loader that, once started, reports this device to the server on a background thread. It parses a
 * user id and secret from the JSON argument, builds a query string of OS version, model, screen
 * size, dpi and a hashed device id, and sends it through NetworkManager, then registers the user
 * with LogServerUtil. The device id is a SHA-1 hex digest of a digit string built only from Build
 * fields. A static helper also rewrites a WebView user agent to carry the screen resolution, the
 * manufacturer and the app version code.
 */
package ru.renvatra.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.renvatra.BuildConfig;
import ru.renvatra.io.Api;
import ru.renvatra.io.NetworkManager;
import ru.renvatra.models.UserDeviceInfoModel;

import timber.log.Timber;

public class ApiUrlGenerator extends AsyncTaskLoader<Void> {
    public static final String JSON_ARG = "json_arg";
    private static final String DEFAULT_URL = Api.MAIN_URL + "/";
    private Bundle args;

    public ApiUrlGenerator(Context context) {
        super(context);
    }

    public ApiUrlGenerator(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    @Override
    public Void loadInBackground() {
        // With the argument absent or empty, nothing is sent; the loader returns null in every
        // case.
        if (args.containsKey(JSON_ARG) && !TextUtils.isEmpty(args.getString(JSON_ARG))) {
            NetworkManager networkManager = NetworkManager.getInstance();
            UserDeviceInfoModel userDeviceInfoModel = UserDeviceInfoModel.parseFromJson(args.getString(JSON_ARG));
            String deviceParameters = generateDeviceParametersString(getContext());
            networkManager.sendDeviceInfo(userDeviceInfoModel.getUserId(), userDeviceInfoModel.getSecret(), deviceParameters);
            LogServerUtil.logMessage(String.valueOf(userDeviceInfoModel.getUserId()));
            LogServerUtil.setUser(String.valueOf(userDeviceInfoModel.getUserId()), userDeviceInfoModel.getSecret());
        }
        return null;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Loads again each time loading starts, since there is no result to cache.
        forceLoad();
    }

    private String generateDeviceParametersString(final Context context) {
        final int versionOS = Build.VERSION.SDK_INT;
        final String model = Build.MANUFACTURER + "-" + Build.MODEL;
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        int dpi = ScreenUtils.getScreenDpi(context);

        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("os", "android")
                .appendQueryParameter("version", String.valueOf(versionOS))
                .appendQueryParameter("model", model)
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .appendQueryParameter("dpi", String.valueOf(dpi));


        String unique = generateId();

        builder.appendQueryParameter("deviceId", unique);

        Timber.d(builder.toString());

        // A Uri.Builder with no scheme or path prints "?os=android&version=...", so dropping the
        // first character leaves a bare query string "os=android&version=...".
        return builder.toString().substring(1);
    }

    @Nullable
    private String generateId() {
        StringBuilder sb = new StringBuilder();
        // Adds the two characters "35"; each length after it adds one digit, e.g. a BOARD of
        // length 7 adds '7'.
        sb.append(35);

        sb.append(Build.BOARD.length() % 10);
        sb.append(Build.BRAND.length() % 10);
        sb.append(Build.DEVICE.length() % 10);
        sb.append(Build.DISPLAY.length() % 10);
        sb.append(Build.HOST.length() % 10);
        sb.append(Build.ID.length() % 10);
        sb.append(Build.MANUFACTURER.length() % 10);
        sb.append(Build.MODEL.length() % 10);
        sb.append(Build.PRODUCT.length() % 10);
        sb.append(Build.TAGS.length() % 10);
        sb.append(Build.TYPE.length() % 10);
        sb.append(Build.USER.length() % 10); //13 digits

        sb.append(Build.BOOTLOADER.length() % 10);
        sb.append(Build.HARDWARE.length() % 10);

        sb.append(Build.SERIAL.length() % 10);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sb.append(Build.SUPPORTED_ABIS.length % 10);
        } else {
            // Here the full length is added without the modulo, so it can take more than one
            // digit.
            sb.append(Build.CPU_ABI.length());
        }

        // If hashing fails, the unhashed digit string is used as the id instead.
        try {
            return SHA1(sb.toString());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Timber.e("Can't create SHA1 from string: %s", sb.toString());
        return sb.toString(); //if no generation happened
    }

    private static String SHA1(String text)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        byte[] textToBytes = text.getBytes("UTF-8");
        md.update(textToBytes, 0, textToBytes.length);
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

    /**
     * Writes each byte as two lowercase hex characters, high half first. For 0x3A, (b >>> 4) &
     * 0x0F gives 3 and then b & 0x0F gives 10, so the output is "3a". The mask matters for
     * negative bytes: -1 widens to an int with all bits set, and masking keeps only 15, giving
     * "ff". The do-while runs exactly twice, ending when two_halfs reaches 1.
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            int halfByte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
                halfByte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }


    public String getDefaultApiUrl() {
        return DEFAULT_URL;
    }

    public static void setNewUserAgent(WebSettings webSettings, Context context) {
        StringBuilder stringBuilder = new StringBuilder(webSettings.getUserAgentString());
        // Points just past the first ';' after "Android", e.g. "(Linux; Android 9; Pixel 3)"
        // becomes "(Linux; Android 9; 1080x2160 <maker> Pixel 3)".
        int position = stringBuilder.indexOf(";", stringBuilder.indexOf("Android")) + 1;
        String resolution = String.valueOf(ScreenUtils.getScreenWidth(context)) + "x" + String.valueOf(ScreenUtils.getScreenHeight(context));
        stringBuilder.insert(position, " " + resolution + " " + Build.MANUFACTURER);
        // Appends " BbApp/<version code>" to the end of the agent string.
        String userAgent = stringBuilder.append(" BbApp/").append(BuildConfig.VERSION_CODE).toString();

        // Only this WebSettings object gets the new agent string.
        webSettings.setUserAgentString(userAgent);
    }

}
