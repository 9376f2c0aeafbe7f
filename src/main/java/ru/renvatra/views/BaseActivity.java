/*
 * Keeps one PermissionManager per activity instance, created in onStart, and routes permission
 * checks and results to it. checkPermissions and onRequestPermissionsResult assume onStart has
 * already run.
 */
package ru.renvatra.views;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import ru.renvatra.utils.PermissionManager;

public abstract class BaseActivity extends AppCompatActivity {

    protected PermissionManager mPermissionManager;

    @Override
    protected void onStart() {
        // Created only on the first start and kept across later stops and restarts.
        if (mPermissionManager == null) {
            mPermissionManager = new PermissionManager(this);
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void checkPermissions(String permission, @NonNull PermissionManager.PermissionCallback callback) {
        mPermissionManager.hasPermission(permission, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs AppCompatActivity's back handling directly, bypassing any onBackPressed override in a
     * subclass.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

}
