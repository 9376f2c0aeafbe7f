/*
 * Runtime-permission helper for one activity that handles five permissions. hasPermission stores
 * the callback and checks the permission: if it is granted, onSuccess fires at once; if the
 * platform asks for a rationale, a dialog explains it and offers the app settings screen, and
 * dismissing the dialog reports onDeny; otherwise the system request is made with a code for that
 * permission. The activity must forward its onRequestPermissionsResult here, where those codes are
 * turned into onSuccess or onDeny. Only one callback is held, so a new request replaces the one
 * still pending.
 */
package ru.renvatra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import ru.renvatra.R;

import timber.log.Timber;

public class PermissionManager {
    /**
     * Each permission has its own request code, and these five are the only ones
     * onRequestPermissionsResult reacts to; 663 tags the settings screen launch, whose result this
     * class does not handle.
     */
    private static final int PERMISSIONS_REQUEST_GET_ACCS = 79;
    private static final int PERMISSIONS_REQUEST_GET_CAM = 80;
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL = 81;
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 82;
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL = 83;
    private static final int PERMISSIONS_DUMP_CODE = 663;
    public static final String TAG = "PermissionManager";

    /**
     * success and deny call it directly, so hasPermission must have run before any result is
     * forwarded.
     */
    private PermissionCallback callback;
    private Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }


    public interface PermissionCallback {
        void onDeny();

        void onSuccess();
    }

    /**
     * Opens the system app details screen for this package through a "package:" URI; NO_HISTORY
     * and EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the recents list.
     */
    private static void startInstalledAppDetailsActivity(Activity app) {
        if (app == null) {
            return;
        }
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + app.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        app.startActivityForResult(i, PERMISSIONS_DUMP_CODE);
    }

    private void flagStartWork(PermissionCallback permissionCallback) {
        Timber.d("start working");
        callback = permissionCallback;
    }

    public void hasPermission(String permission, PermissionCallback permissionCallback) {
        // An empty permission or a null callback returns without any callback firing.
        if (TextUtils.isEmpty(permission) == true || permissionCallback == null) {
            return;
        }
        flagStartWork(permissionCallback);
        // A permission not listed here reaches default, and its callback is stored but never
        // invoked.
        switch (permission) {
            case Manifest.permission.GET_ACCOUNTS:
                checkRequestedPermission(Manifest.permission.GET_ACCOUNTS,
                        activity.getString(R.string.account_permission_explanation),
                        PERMISSIONS_REQUEST_GET_ACCS);
                break;
            case Manifest.permission.CAMERA:
                checkRequestedPermission(Manifest.permission.CAMERA,
                        activity.getString(R.string.camera_permission_explanation),
                        PERMISSIONS_REQUEST_GET_CAM);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                checkRequestedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        activity.getString(R.string.external_storage_permission_explanation),
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                checkRequestedPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        activity.getString(R.string.read_external_storage_permission_explanation),
                        PERMISSIONS_REQUEST_READ_EXTERNAL);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                checkRequestedPermission(Manifest.permission.READ_PHONE_STATE,
                        activity.getString(R.string.read_phone_state_permission_explanation),
                        PERMISSIONS_REQUEST_READ_PHONE_STATE);
                break;
            default:
                break;
        }
    }

    private void checkRequestedPermission(String permission, String description, int code) {
        if (ContextCompat.checkSelfPermission(activity,
                permission)
                == PackageManager.PERMISSION_GRANTED) {
            // already granted
            success();
        } else {
            // The platform returns true after an earlier denial without "don't ask again", and
            // false on a first request or after a permanent denial, in which case the request
            // below is answered with an immediate denial.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {
                // explain and offer the app settings screen
                Timber.i("Show an explanation to the user");
                showRationaleDialog(description);
            } else {
                // No explanation needed, we can request the permission.
                Timber.i("No explanation needed");
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        code);
            }
        }
    }

    private void showRationaleDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(activity.getString(R.string.grant_permission), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startInstalledAppDetailsActivity(activity);
                    }
                }
        );

        // Clicking the settings button also dismisses the dialog, so onDeny is reported in that
        // case too; a grant made later in settings is only seen through a new hasPermission call.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Timber.i("dismissed");
                deny();
            }
        });


        alertDialog.show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_GET_ACCS:
            case PERMISSIONS_REQUEST_GET_CAM:
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL:
            case PERMISSIONS_REQUEST_READ_PHONE_STATE:
            case PERMISSIONS_REQUEST_READ_EXTERNAL:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted.
                    Timber.i("permission granted");
                    success();
                } else {
                    Timber.i("permission denied");
                    deny();
                }
                break;
            default:
                break;
        }
    }

    private void success() {
        callback.onSuccess();
    }

    private void deny() {
        callback.onDeny();
    }
}
