/*
 * Reacts to each Firebase data message by logging the payload with the secret masked and pinging
 * the server through NetworkManager.sendAlive with the payload's id and secret. Then, unless the
 * stored activity state says resumed, it updates the launcher badge and shows a notification. The
 * activity state is read from the renvatra_firebase preferences on every message, so whatever last
 * wrote it decides whether the user is notified. Notifications are built on the calling thread and
 * posted to the main looper for display.
 */
package ru.renvatra.firebase;

import android.app.Notification;
import android.os.Handler;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import ru.renvatra.io.NetworkManager;
import ru.renvatra.utils.NotificationController;

import timber.log.Timber;

import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_ACTIVITY_PAUSED;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_ACTIVITY_RESUMED;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_ACTIVITY_STATE;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_EVENTS_COUNT;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_ID_DATA;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_IMAGE_DATA;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_NOTIFICATION_ID_DATA;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_SECRET;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_SHARED_PREFERENCE_NAME;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_SUBTITLE_DATA;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_TITLE_DATA;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_URL_DATA;

public class RenvatraFirebaseMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // A missing state falls back to paused, so notifications are shown until a resumed state has
    // been stored.
    String activityState = getSharedPreferences(FIREBASE_SHARED_PREFERENCE_NAME, MODE_PRIVATE).getString(FIREBASE_ACTIVITY_STATE, FIREBASE_ACTIVITY_PAUSED);
    Timber.d("read activity state is: %s", activityState);

    Map<String, String> receivedData = remoteMessage.getData();
    logReceivedData(receivedData);
    // The alive call runs for every message, before the state check, so the server is pinged even
    // when no notification is shown.
    sendAlive(receivedData);

    if (activityState.equals(FIREBASE_ACTIVITY_RESUMED)) return;
    handlePausedActivity(receivedData);
  }


  private void sendAlive(Map<String, String> receivedData) {
    String id = receivedData.get(FIREBASE_ID_DATA);
    String secret = receivedData.get(FIREBASE_SECRET);
    NetworkManager.getInstance().sendAlive(id, secret);
  }

  private void logReceivedData(Map<String, String> receivedData) {
    Timber.d("received data:");
    Iterator iterator = receivedData.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry nextValue = (Map.Entry) iterator.next();
      // the secret value is masked so it never reaches the logs
      Object value = FIREBASE_SECRET.equals(nextValue.getKey()) ? "***" : nextValue.getValue();
      Timber.d("%s, %s", nextValue.getKey(), value);
    }
  }

  private void handlePausedActivity(Map<String, String> receivedData) {
    Timber.d("handle paused activity");
    // The badge is touched only when the payload carries newEventsCnt; a notification is attempted
    // either way.
    if (receivedData.containsKey(FIREBASE_EVENTS_COUNT)) {
      setAppsIconEventCounter(receivedData);
    }
    createAndShowNotification(receivedData);
  }

  private void setAppsIconEventCounter(Map<String, String> receivedData) {
    if (ShortcutBadger.isBadgeCounterSupported(this)) {
      // Integer.valueOf throws NumberFormatException for a non-numeric count, which ends
      // onMessageReceived before the notification step.
      ShortcutBadger.applyCount(this, Integer.valueOf(receivedData.get(FIREBASE_EVENTS_COUNT)));
    }
  }

  private void createAndShowNotification(Map<String, String> receivedData) {
    final NotificationController notificationController = new NotificationController(getApplicationContext());
    String nid = receivedData.get(FIREBASE_NOTIFICATION_ID_DATA);
    // Deduplication is keyed on the nid field: a message whose nid the controller reports as
    // already shown produces nothing.
    if (notificationController.notificationWasNotShownYet(nid)) {

      String title = receivedData.get(FIREBASE_TITLE_DATA);
      String subTitle = receivedData.get(FIREBASE_SUBTITLE_DATA);
      String imageUrl = receivedData.get(FIREBASE_IMAGE_DATA);
      String url = receivedData.get(FIREBASE_URL_DATA);

      final Notification notification = notificationController.createNotification(nid, title, subTitle, imageUrl, url);

      // Only the showing step is handed to the main looper; the notification object is built
      // beforehand, and the final locals let the anonymous Runnable capture it.
      Handler uiHandler = new Handler(getMainLooper());
      uiHandler.post(new Runnable() {
        @Override
        public void run() {
          notificationController.showNotification(notification);
        }
      });
    }
  }
}
