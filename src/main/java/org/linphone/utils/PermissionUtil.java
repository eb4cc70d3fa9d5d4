package org.linphone.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtil {
    /**
     * True when the permissions that picking a contact photo asks for are all granted.
     */
    public static boolean checkStoragePermission(Activity activity) {
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}) {
            // Stops at the first missing permission, and only checks without asking for any.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
