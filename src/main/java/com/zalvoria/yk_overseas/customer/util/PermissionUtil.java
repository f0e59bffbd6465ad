/*
 * Checks and requests the external storage read and write permissions for an activity.
 * requestPermission asks only on API 23 or later, and only when at least one of the two is
 * missing.
 */
package com.zalvoria.yk_overseas.customer.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    private static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static final int RW_SD_PERMISSION_CODE = 0x11;//读写权限的code

    public static boolean checkPermissionsIsGranted(Activity context) {
        // Returns false at the first permission not granted, so true means both are held.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity context) {
        // Below API 23 these permissions are granted at install and cannot be requested at
        // runtime. Above it, the user's answer arrives later in the activity's
        // onRequestPermissionsResult, tagged with RW_SD_PERMISSION_CODE.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (!checkPermissionsIsGranted(context)) {
                context.requestPermissions(permissions, RW_SD_PERMISSION_CODE);
            }
        }
    }
}
