package com.bratero.android.ui.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings' consent line asks for consent again. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    @Test
    public void consentLineShowsTheConsentNotice() {
        UserSettingsActivity activity = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lines = activity.findViewById(R.id.user_settings_lines);
        lines.measure(0, 0);
        lines.layout(0, 0, 1000, 1000);
        lines.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
