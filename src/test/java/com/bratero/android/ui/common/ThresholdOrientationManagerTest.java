/*
 * Feeds raw sensor angles straight into onOrientationChanged. It checks both the manager's current
 * screen orientation and the values it reported to a listener that appends each one to the list.
 * JUnit makes a new instance for each test, so the list starts empty every time.
 */
package com.bratero.android.ui.common;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThresholdOrientationManagerTest {

    private final List<Integer> reported = new ArrayList<>();
    private final ThresholdOrientationManager manager = ThresholdOrientationManager.Builder
            .thresholdOrientationManager(RuntimeEnvironment.getApplication())
            .withListener(reported::add)
            .build();

    @Test
    public void aFlatDeviceIsNeitherPortraitNorLandscape() {
        // The flat-device value must set no orientation and report nothing.
        manager.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, manager.getCurrentScreenOrientation());
        assertEquals(0, reported.size());
    }

    @Test
    public void portraitIsReportedOnBothSidesOfZeroAndLandscapeAsSensor() {
        // Four angles give only three reports, so one of these readings does not produce a new
        // report. Angles just under 360 and just over 0 both count as portrait.
        manager.onOrientationChanged(355);
        manager.onOrientationChanged(45);
        manager.onOrientationChanged(272);
        manager.onOrientationChanged(4);

        assertEquals(List.of(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), reported);
    }
}
