/*
 * Checks runtime permissions for three use cases and, when any is missing, asks the system for the
 * whole set in one request. Each method returns true when nothing needs asking, including below
 * Android 6.0 (M), where permissions are granted at install. False means a request was sent. The
 * answer arrives later in the activity's onRequestPermissionsResult under the request code used.
 */
package kr.co.cyvotec.naongwscanner.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermisionsCheck {

    /**
     * Request code used by login; storage and camera use 9999 instead.
     */
    final public static int REQUESTCODE_LOGIN = 9000;

    private static boolean checkSdkVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean login(Activity activity) {
        if (checkSdkVersion()) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};

            // Stops at the first missing permission and requests all three together, so one dialog
            // sequence covers every missing one.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissions, REQUESTCODE_LOGIN);
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean storage(Activity activity) {
        if (checkSdkVersion()) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

            // Only the write permission is checked, but both storage permissions are requested.
            String permission = permissions[1];
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 9999);
                return false;
            }
        }
        return true;
    }

    public static boolean camera(Activity activity) {
        if (checkSdkVersion()) {
            String[] permissions = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissions, 9999);
                    return false;
                }
            }
        }
        return true;
    }
}
