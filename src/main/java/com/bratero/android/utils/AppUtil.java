/*
 * Pads an activity's content view so it stays clear of the system bars, the display cutout and the
 * on-screen keyboard. The padding is applied from a window-insets listener, which is installed
 * only on API 35 and later.
 */
package com.bratero.android.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class AppUtil {
    public static WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        return applyEdgeInsets(view, windowInsets);
    }

    public static void applyEdgeToEdgeInsets(Activity activity) {
        // Below API 35 no listener is set, and the content view keeps its layout padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(
                activity.findViewById(android.R.id.content),
                (android.view.View view, androidx.core.view.WindowInsetsCompat insetsCompat) -> {
                    return onApplyWindowInsets(view, insetsCompat);
                });
        }
    }

    private static WindowInsetsCompat applyEdgeInsets(View view, WindowInsetsCompat windowInsets) {
        // OR-ing the types asks for the largest inset on each side across all three. For example,
        // a 48 px navigation bar with a 300 px keyboard open gives a bottom of 300.
        Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
            | WindowInsetsCompat.Type.displayCutout()
            | WindowInsetsCompat.Type.ime());
        // Top padding is kept as it is, while left, right and bottom are replaced. The insets are
        // returned unconsumed, so child views still receive them.
        view.setPadding(systemBars.left, view.getPaddingTop(), systemBars.right, systemBars.bottom);
        return windowInsets;
    }
}
