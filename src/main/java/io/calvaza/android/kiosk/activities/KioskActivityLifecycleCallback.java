/*
 * Turns the configured kiosk activity into a branded splash screen as it is created. The screen is
 * full screen with no title and shows the app icon and a version label, coloured from the icon.
 * Tapping the icon relaunches the app's launcher activity in a fresh task. Every other activity
 * and every other lifecycle event is ignored.
 */
package io.calvaza.android.kiosk.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;

import io.calvaza.android.kiosk.R;
import io.calvaza.android.kiosk.CalvazaKiosk;

public class KioskActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @NonNull
    private final Class<? extends Activity> kioskActivity;

    public KioskActivityLifecycleCallback(@NonNull Class<? extends Activity> kioskActivity) {
        this.kioskActivity = kioskActivity;
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        // The callback is registered application-wide, so it sees every activity and must filter.
        if (!kioskActivity.isInstance(activity)) {
            return;
        }

        // This must run before setContentView, because Android rejects window feature requests
        // after content is set.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setContentView(R.layout.activity_kiosk);

        final View rootView = activity.findViewById(R.id.kiosk_root_view);
        final ImageView appIcon = activity.findViewById(android.R.id.icon);
        final TextView appText = activity.findViewById(android.R.id.text1);

        // Requires the app to declare a launcher activity. NEW_TASK with CLEAR_TASK makes the
        // relaunch replace the whole current task, including this kiosk screen.
        final Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(launchIntent);
            }
        });

        final Drawable appIconDrawable = activity.getApplicationInfo().loadIcon(activity.getPackageManager());
        appIcon.setImageDrawable(appIconDrawable);
        // Palette needs a bitmap, so other drawable types keep the layout's own colours. Black and
        // white are the fallbacks when Palette finds no matching swatch.
        if (appIconDrawable instanceof BitmapDrawable) {
            final BitmapDrawable appIconBitmapDrawable = (BitmapDrawable) appIconDrawable;
            final Palette pal = Palette.from(appIconBitmapDrawable.getBitmap()).generate();
            rootView.setBackgroundColor(pal.getDarkMutedColor(Color.BLACK));
            appText.setTextColor(pal.getLightVibrantColor(Color.WHITE));
        }

        // For example, versionName 1.2 with versionCode 12 shows "1.2 (12)". If the package lookup
        // failed, it shows "null (0)".
        String versionString = CalvazaKiosk.packageInfo().versionName + " (" + CalvazaKiosk.packageInfo().versionCode + ")";
        appText.setText(versionString);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Does nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Does nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Does nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Does nothing
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Does nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Does nothing
    }
}
