/*
 * Asks the activity for the SDK's permissions that are not yet granted and reports one result to
 * the delegate. requestPermissions either answers at once or starts a system request; the answer
 * to that request must then be passed to requestPermissionsResult, which ignores other request
 * codes.
 */
package com.valdarix.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valdarix.common.PermissionResultDelegate;
import com.valdarix.common.UserApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求Permissions中尚未授予的权限，并把结果交给delegate
 */
public class PermissionHelper {

    private static final String TAG = "DBT-PermissionHelper";
    static final int REQUEST_CODE = 0x5DB7;

    private final Activity activity;
    private final PermissionResultDelegate delegate;

    public PermissionHelper(Activity activity, PermissionResultDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        // Below API 23 permissions are granted at install, so nothing is checked and the list
        // stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : Permissions.PERMISSIONS) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        UserApp.LogD(TAG, "缺少的权限:" + missing);
        if (missing.isEmpty()) {
            // With nothing missing, success is reported straight away, without a system request.
            onResult(true);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Answers only its own request: success when every permission was granted.
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty grantResults array leaves this true, so it reports success; any single denial
        // makes it false.
        boolean granted = true;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        onResult(granted);
    }

    private void onResult(boolean granted) {
        // With no delegate the result is dropped.
        if (delegate == null) {
            return;
        }
        if (granted) {
            delegate.requestPermissionsSuccess();
        } else {
            delegate.requestPermissionsFail();
        }
    }
}
