/*
 * Stores a course context and course steps through PreferencesCourseRepository over shared
 * preferences and reads them back. It checks that the steps' destination ids and coordinates
 * survive the JSON form they are kept in. clear() must drop both the context and the steps, and
 * stored steps that can't be parsed must come back as an empty list rather than an error.
 */
package com.bratero.android.core.repositories.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratero.android.core.data.course.CourseStep;
import com.bratero.android.core.repositories.preferences.AndroidPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesCourseRepositoryTest {

    /**
     * A new preferences handle and repository per test instance; Robolectric gives each test a
     * fresh application, so stored values don't carry over.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("test", Context.MODE_PRIVATE);
    private final CourseRepository repository =
            new PreferencesCourseRepository(new AndroidPreferences(preferences, preferences.edit()));

    @Test
    public void courseStepsSurviveTheirJsonRoundTripAndClear() {
        repository.setCourseContext("visit-1");
        repository.setCourseSteps(Collections.singletonList(CourseStep.courseStep("poi-7",
                Arrays.asList(new GeoPoint(48.1, -0.2), new GeoPoint(48.2, -0.3)))));

        List<CourseStep> steps = repository.getCourseSteps();
        assertEquals(1, steps.size());
        assertEquals("poi-7", steps.get(0).destinationPid);
        // The second point's latitude, matched within 1e-9, shows that the points keep their order
        // and values.
        assertEquals(48.2, steps.get(0).coordinates.get(1).getLatitude(), 1e-9);
        assertEquals("visit-1", repository.getCourseContext());

        repository.clear();
        // After clear the context is null and the steps are an empty list, not null.
        assertNull(repository.getCourseContext());
        assertTrue(repository.getCourseSteps().isEmpty());
    }

    @Test
    public void unreadableStoredStepsGiveAnEmptyList() {
        // "visit-course-steps" is the key the steps are kept under, and commit() writes it before
        // the read.
        preferences.edit().putString("visit-course-steps", "{not json").commit();
        assertTrue(repository.getCourseSteps().isEmpty());
    }
}
