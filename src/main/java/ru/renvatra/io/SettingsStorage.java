/*
 * Keeps a few app settings (the user agent, a photo file path and an idle-mode flag) in the
 * default SharedPreferences behind a lazily created singleton. All writes share one Editor and use
 * apply, so in-memory values change at once while the disk write happens in the background.
 */
package ru.renvatra.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

public class SettingsStorage {

  private static SettingsStorage INSTANCE;
  private final SharedPreferences preferences;
  private final SharedPreferences.Editor editor;
  private static final String USER_AGENT = "USER_AGENT";
  private static final String PHOTO_FILE_ABSOLUTE_PATH = "PHOTO_FILE_ABSOLUTE_PATH";
  private static final String IDLE_MODE = "IDLE_MODE";

  public static SettingsStorage getInstance(Context context) {
    if (INSTANCE == null) {
      synchronized (SettingsStorage.class) {
        if (INSTANCE == null) {
          // Double-checked locking creates the instance once; the context from that first call
          // decides the preferences file, and later contexts are ignored.
          INSTANCE = new SettingsStorage(context);
        }
      }
    }
    return INSTANCE;
  }

  private SettingsStorage(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    editor = preferences.edit();
  }

  public void saveUserAgent(String userAgent) {
    editor.putString(USER_AGENT, userAgent);
    editor.apply();
  }

  public void saveIdleMode() {
    editor.putBoolean(IDLE_MODE, true);
    editor.apply();
  }

  public void clearIdleMode() {
    editor.putBoolean(IDLE_MODE, false);
    editor.apply();
  }

  public boolean getIdleModeChanged() {
    return preferences.getBoolean(IDLE_MODE, false);
  }

  @Nullable
  public String getUserAgent() {
    // Returns null when no user agent has been saved.
    return preferences.getString(USER_AGENT, null);
  }

  public void savePhotoFilePath(String filePath) {
    editor.putString(PHOTO_FILE_ABSOLUTE_PATH, filePath);
    editor.apply();
  }

  @Nullable
  public String getPhotoFilePath() {
    return preferences.getString(PHOTO_FILE_ABSOLUTE_PATH, null);
  }
}
