/*
 * Hosts the single fragment container and hands navigation, back handling and incoming URLs to the
 * RenvatraFragmentController singleton, which onCreate sets up with the push "url" extra and the
 * intent's data URL. onStart and onStop push app-mode JavaScript into the page. onResume, onPause
 * and onDestroy record the lifecycle state in shared preferences. A local broadcast receiver
 * forwards refreshed push tokens into the page. Activity results go first to the screen
 * controller, then to the two photo uploaders, then to a social-login fragment. The static
 * doRestart relaunches the app by scheduling an alarm and then ending the process.
 */
package ru.renvatra;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.WindowManager;

import ru.renvatra.firebase.FireBaseConstants;
import ru.renvatra.io.Api;
import ru.renvatra.io.SettingsStorage;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.LogServerUtil;
import ru.renvatra.utils.photos.AvatarPhotoUploader;
import ru.renvatra.utils.photos.ChatPhotoUploader;
import ru.renvatra.views.BaseActivity;

import timber.log.Timber;

public class MainActivity extends BaseActivity {

    /**
     * Only used as the Log.e tag in doRestart.
     */
    public static String TAG = MainActivity.class.getCanonicalName();

    /**
     * Set in onCreate. onStart, onStop and onBackPressed check it for null. onNewIntent,
     * onActivityResult and the token receiver use it directly.
     */
    public RenvatraFragmentController fragmentController;

    public AvatarPhotoUploader avatarPhotoUploader;
    public ChatPhotoUploader chatPhotoUploader;

    /**
     * Created and registered on the first onResume; a non-null value marks it as already
     * registered.
     */
    private BroadcastReceiver firebaseTokenReceiver;

    /**
     * The Bundle passed to onCreate; null on a fresh launch, non-null when the activity is
     * recreated.
     */
    Bundle savedInstanceState = null;

    @Override
    protected void onNewIntent(Intent newIntent) {
        Timber.d("on new intent");
        super.onNewIntent(newIntent);
        // A null bundle is passed here, so a new intent that carries data always yields its URL.
        fragmentController.onNewIntent(newIntent, getIntentUrl(newIntent, null));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LogServerUtil.logMessage("on create");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        setContentView(R.layout.fragment_container);
        this.savedInstanceState = savedInstanceState;
        String pushFallbackUrl = getIntent().getStringExtra("url");
        Timber.d("notification url %s", pushFallbackUrl);
        String intentUrl = getIntentUrl(getIntent(), savedInstanceState);
        // The controller is given the push fallback URL and the intent URL together; the value
        // returned by init is kept as the controller.
        fragmentController = RenvatraFragmentController.getInstance().init(this, pushFallbackUrl, intentUrl);
        avatarPhotoUploader = new AvatarPhotoUploader(this);
        chatPhotoUploader = new ChatPhotoUploader(this);
    }

    /**
     * Assigned in onCreate, after the field initialiser below has already built the receiver, so
     * the receiver checks it for null.
     */
    PowerManager pm = null;
    /**
     * On API 23 and later, logs the broadcast action with the current idle state and calls
     * saveIdleMode; on older versions the broadcast is ignored.
     */
    BroadcastReceiver idleModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (pm != null) {
                    String intentStr = "intent action=" + intent.getAction() + " idleMode=" + pm.isDeviceIdleMode();
                    LogServerUtil.logMessage(intentStr);
                    SettingsStorage.getInstance(App.getInstance()).saveIdleMode();
                }
            }


        }
    };

    /**
     * ACTION_DEVICE_IDLE_MODE_CHANGED exists only from API 23, hence the version check.
     */
    private void registerIdleMode() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
            registerReceiver(idleModeReceiver, filter);
        }
    }

    /**
     * Builds the launcher intent for this package and wraps it in a PendingIntent. It sets an RTC
     * alarm 100 ms ahead, then ends the process with System.exit(0), and the alarm starts the
     * activity again. A null context, PackageManager or launch intent is logged and the method
     * returns without exiting. Any exception is also logged instead of thrown.
     */
    public static void doRestart(Context mContext) {
        LogServerUtil.logMessage("do restart app");
        try {
            if (mContext != null) {
                PackageManager mPackageManager = mContext.getPackageManager();
                if (mPackageManager != null) {
                    Intent mStartActivity = mPackageManager.getLaunchIntentForPackage(mContext.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = 223344;
                        // FLAG_CANCEL_CURRENT cancels a pending intent that matches this request
                        // code and intent before creating the new one.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        // An RTC alarm fires at wall-clock time, here now + 100 ms, and does not
                        // wake a sleeping device.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);
                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application", ex);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        if (fragmentController != null) {
            Timber.d("appmode1");
            // Paired with onStop, which sends mode 0, so the page sees 1 while the activity is
            // started and 0 once it is stopped.
            fragmentController.loadUrl(Api.JS_SET_APP_MODE_1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the early return inside keeps the receiver registered only once.
        registerBroadcastReceiverForFirebase();
        // Each of resumed, paused and destroyed overwrites the same key, so the stored value is
        // the latest transition.
        writeStateToSharedPreference(FireBaseConstants.FIREBASE_ACTIVITY_RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        writeStateToSharedPreference(FireBaseConstants.FIREBASE_ACTIVITY_PAUSED);
    }



    @Override
    protected void onStop() {
        super.onStop();
        if (fragmentController != null) {
            Timber.d("appmode0");
            fragmentController.loadUrl(Api.JS_SET_APP_MODE_0);
        }
    }

    @Override
    protected void onDestroy() {
        writeStateToSharedPreference(FireBaseConstants.FIREBASE_ACTIVITY_DESTROYED);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(firebaseTokenReceiver);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (idleModeReceiver != null) {
                // A failure while unregistering is logged, not thrown, so super.onDestroy still
                // runs.
                try {
                    unregisterReceiver(idleModeReceiver);
                } catch (Throwable t) {
                    LogServerUtil.logError(t);
                }
            }
        }
        super.onDestroy();
    }

    private void registerBroadcastReceiverForFirebase() {
        if (firebaseTokenReceiver != null) return;
        firebaseTokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each refresh event's token is turned into JavaScript by
                // Api.javaScriptNotificationTokenRefresh and loaded through the controller.
                String tokenToSend = intent.getStringExtra(FireBaseConstants.FIREBASE_TOKEN);
                String javaScript =
                        Api.javaScriptNotificationTokenRefresh(tokenToSend);
                Timber.d("received token is: %s", tokenToSend);
                fragmentController.loadUrl(javaScript);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(firebaseTokenReceiver,
                new IntentFilter(FireBaseConstants.FIREBASE_TOKEN_REFRESHED_EVENT));
    }

    private void writeStateToSharedPreference(String state) {
        SharedPreferences sharedPreferences = getSharedPreferences(FireBaseConstants.FIREBASE_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putString(FireBaseConstants.FIREBASE_ACTIVITY_STATE, state).apply();
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when no controller exists; otherwise the controller
        // decides.
        if (fragmentController != null) {
            fragmentController.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen controller is asked first and ends handling when it returns true. Next the
        // avatar uploader is asked. Because of || the chat uploader is asked only if the avatar
        // uploader returns false. If both return false, the result goes to the fragment tagged
        // "SocialIntegrationMain.SOCIAL_NETWORK_TAG" if one exists.
        if (fragmentController.getScreenController().handleActivityResult(requestCode, resultCode, data)) return;
        boolean uploadResult = avatarPhotoUploader.onActivityResult(requestCode, resultCode, data);
        uploadResult = uploadResult || chatPhotoUploader.onActivityResult(requestCode, resultCode, data);
        if (!uploadResult) {
            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("SocialIntegrationMain.SOCIAL_NETWORK_TAG");
            if (null != fragmentByTag) {
                fragmentByTag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Nullable
    private String getIntentUrl(Intent newIntent, Bundle saveInstanceState) {
        String url = null;
        Timber.d("saved state %s", saveInstanceState);
        if (null != newIntent && newIntent.getData() != null && saveInstanceState == null) {
            url = newIntent.getData().toString();
            if (url.startsWith("bb")) {
                url = url.replaceFirst("bb://", "http://");
            }
            Timber.d("intent url %s", url);
        } else {
            return "";
        }
        return url;
    }

}
