/*
 * Plays the default notification sound through a single shared instance that uses the application
 * context. When RingtoneManager returns no ringtone for the default notification URI, an error is
 * sent through LogServerUtil and nothing is played.
 */
package ru.renvatra.views.main;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import ru.renvatra.App;
import ru.renvatra.utils.LogServerUtil;

public class SoundController {
    public static final String NEW_MESSAGE = "newMessage";

    private static final SoundController soundController = new SoundController();

    private SoundController() {
    }

    public static SoundController getSoundController() {
        return soundController;
    }

    public void playSound() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(App.getInstance(), uri);
        if (ringtone == null) {
            LogServerUtil.logError(new NullPointerException("Ringtone is null"));
            return;
        }
        ringtone.play();
    }
}
