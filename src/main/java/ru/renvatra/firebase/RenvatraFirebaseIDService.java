/*
 * Handles Firebase token refreshes by fetching the current token, saving it in the
 * renvatra_firebase preferences and announcing it through an in-process local broadcast that
 * carries the token as an extra.
 */
package ru.renvatra.firebase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_SHARED_PREFERENCE_NAME;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_TOKEN;
import static ru.renvatra.firebase.FireBaseConstants.FIREBASE_TOKEN_REFRESHED_EVENT;

public class RenvatraFirebaseIDService extends FirebaseInstanceIdService {

  @Override
  public void onTokenRefresh() {
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    SharedPreferences prefs = getSharedPreferences(FIREBASE_SHARED_PREFERENCE_NAME, MODE_PRIVATE);
    // commit writes synchronously, so by the time the broadcast goes out the stored token already
    // matches the one in the intent.
    prefs.edit()
      .putString(FIREBASE_TOKEN, refreshedToken)
      .commit();
    sendTokenToMainActivity(refreshedToken);
  }

  private void sendTokenToMainActivity(String refreshedToken) {
    Intent intent = new Intent(FIREBASE_TOKEN_REFRESHED_EVENT);
    intent.putExtra(FIREBASE_TOKEN, refreshedToken);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
}
