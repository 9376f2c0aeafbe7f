/*
 * Builds and posts system notifications, using a private SharedPreferences file whose keys are ids
 * of notifications already handled, so a repeated id is skipped. createNotificationFromJsonAsync
 * parses JSON into a model, checks and records the id, then builds the notification on an
 * AsyncTask thread, because image loading blocks, and hands the result to the callback on the main
 * thread. Each notification opens MainActivity with the target url as an extra and carries a
 * sound, an accent color, a small icon and a scaled large icon. showNotification posts under the
 * fixed id 0, so a new notification replaces the one shown before.
 */
package ru.renvatra.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;

import ru.renvatra.App;
import ru.renvatra.MainActivity;
import ru.renvatra.R;
import ru.renvatra.models.NotificationModel;
import ru.renvatra.models.dto.NotificationModelDto;

import timber.log.Timber;

public class NotificationController {

    /**
     * Indexes into the AsyncTask parameter array; they must match the argument order of the
     * execute call: title, subtitle, image, url, id.
     */
    private final static int TITLE = 0;
    private final static int SUBTITLE = 1;
    private final static int IMAGE = 2;
    private final static int INTENT = 3;
    private final static int ID = 4;

    private final static String NOTIFICATIONS_ID_POOL = "renvatra_notifications_id";

    /**
     * Store of seen ids; each entry uses the id as both key and value.
     */
    private SharedPreferences sharedPreferences;
    private Context context;

    public interface NotificationControllerCallback {
        void notificationCreated(Notification notification);
    }

    /**
     * A static nested class holds no implicit reference to the outer object, so the controller is
     * passed in explicitly.
     */
    private static class AsyncNotificationCreator extends AsyncTask<String, Void, Notification> {

        private NotificationControllerCallback controllerCallback;
        private NotificationController controller;

        AsyncNotificationCreator(NotificationControllerCallback controllerCallback,
                                 NotificationController controller) {
            this.controllerCallback = controllerCallback;
            this.controller = controller;
        }

        @Override
        protected Notification doInBackground(String... params) {
            return controller.createNotification(params[ID], params[TITLE], params[SUBTITLE], params[IMAGE], params[INTENT]);
        }

        @Override
        protected void onPostExecute(Notification notification) {
            // Runs on the main thread once doInBackground has returned.
            controllerCallback.notificationCreated(notification);
        }
    }

    public NotificationController(Context context) {
        this.context = context;
        initPreferences();
    }

    private void initPreferences() {
        //noinspection all
        sharedPreferences = context.getSharedPreferences(NOTIFICATIONS_ID_POOL, Context.MODE_PRIVATE);
    }

    public Notification createNotification(String id, String title, String subtitle, String imageUri, String intentUri) {
        PendingIntent pendingIntent = createDefaultIntent(intentUri);

        // The id is recorded here for callers that check notificationWasNotShownYet themselves;
        // createNotificationFromJsonAsync records it at its check already.
        sharedPreferences.edit().putString(id, id).apply();
        return createNotification(title, subtitle, imageUri, pendingIntent);
    }

    public void createNotificationFromJsonAsync(String json, NotificationControllerCallback callback) {
        NotificationModelDto model = NotificationModelDto.parseFromJson(json);
        NotificationModel modelEntity = model.asNotificationModel();
        // An id that is already stored ends the call here: nothing is built and the callback is
        // never invoked.
        if (notificationWasNotShownYet(modelEntity.getId())) {
            // Recorded before the build starts, so the same id arriving meanwhile is dropped too.
            sharedPreferences.edit().putString(modelEntity.getId(), modelEntity.getId()).apply();
            new AsyncNotificationCreator(callback, this)
                    .execute(
                            modelEntity.getTitle(),
                            modelEntity.getSubtitle(),
                            modelEntity.getImage(),
                            modelEntity.getUrl(),
                            modelEntity.getId());
        }
    }

    public boolean notificationWasNotShownYet(String id) {
        // Any stored key counts as shown, whatever its value.
        return !sharedPreferences.contains(id);
    }

    private PendingIntent createDefaultIntent(String intentUri) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("url", intentUri);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose url extra is replaced by the latest call.
        return PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public Notification createNotification(String title, String subtitle, String imageUri,
                                           PendingIntent pendingIntent) {

        // Falls back to the device's default notification sound.
        return createNotification(title, subtitle, imageUri,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                pendingIntent);
    }

    public Notification createNotification(String title, String subtitle, String imageUri,
                                           Uri sound, PendingIntent pendingIntent) {

        String content = subtitle;

        // drop a trailing HTML entity that was cut off at the 80 character limit
        if (subtitle != null && subtitle.length() == 80 && subtitle.lastIndexOf("&#") > -1
                && subtitle.lastIndexOf("&#") > subtitle.lastIndexOf(";")) {
            // For example, an 80-character subtitle whose last "&#" sits at index 76 with no ";"
            // after it is cut to its first 76 characters, dropping the partial entity.
            content = subtitle.substring(0, subtitle.lastIndexOf("&#"));
        }

        // Entities left after trimming are turned into plain characters before the text is shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                App.NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(StringEscapeUtils.unescapeHtml4(content))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);

        setPlatformDependantNotificationParams(builder);
        setNotificationImage(imageUri, builder);

        return builder.build();
    }

    private void setPlatformDependantNotificationParams(NotificationCompat.Builder builder) {
        // for api level 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The getColor overload with a Theme exists from API 23; API 21 and 22 use the
            // single-argument form, and older versions set no color.
            builder.setColor(context.getResources().getColor(R.color.colorAccent, null));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.colorAccent));
        }

        // api level >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification_opaque);
        } else {
            builder.setSmallIcon(R.drawable.ic_notification);
        }
    }

    private void setNotificationImage(String imageUri, NotificationCompat.Builder builder) {
        if (!TextUtils.isEmpty(imageUri)) {
            try {
                // The launcher icon is loaded first as the fallback; Picasso's get() blocks, which
                // is why the async path runs this inside doInBackground.
                Bitmap image = Picasso.with(context).load(R.mipmap.ic_launcher).get();
                // Only http, file and content URIs are fetched; any other value keeps the launcher
                // icon, and error() substitutes it when the fetch fails.
                if (imageUri.startsWith("http") || imageUri.startsWith("file") ||
                        imageUri.startsWith("content")) {
                    image = Picasso.with(context).load(imageUri)
                            .error(R.mipmap.ic_launcher).get();
                }

                // The bitmap is stretched to the platform's large-icon size without keeping its
                // aspect ratio.
                int height = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
                int width = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);

                Bitmap previewImage = Bitmap.createScaledBitmap(image, width, height, false);
                if (previewImage != null) builder.setLargeIcon(previewImage);
                else builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher));
            } catch (IOException e) {
                // On either failure no large icon is set, but the notification is still built
                // without it.
                e.printStackTrace();
                Timber.e("Could not load notification icon");
            } catch (IllegalStateException e){
                e.printStackTrace();
                Timber.e("Could not load notification icon, wrong imageUri: %s", imageUri);
            }
        }
    }

    public void showNotification(Notification notification) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, notification);
    }
}
