/*
 * Returns true when the context has not been granted the given permission, meaning any check
 * result other than PERMISSION_GRANTED.
 */
package io.calvaza.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static boolean hasNotPermission(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
