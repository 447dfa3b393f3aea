/*
 * Stores course data in a PreferencesRepository under three keys: the context as a raw string and
 * both step lists as Gson JSON. Reads turn missing, empty or malformed JSON into a fresh empty
 * list. Writes store null and empty lists as an empty string, so both come back as an empty list.
 */
package com.bratero.android.core.repositories.course;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.bratero.android.core.data.course.CourseStep;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferencesCourseRepository implements CourseRepository {

    @NonNull private static final String TAG = "PreferencesCourseRepository";

    /**
     * These keys together hold the whole course state; clear removes all three.
     */
    @NonNull private static final String KEY_COURSE_CONTEXT = "visit-course-context";
    @NonNull private static final String KEY_COURSE_FILTER_STEPS = "visit-course-steps-filters";
    @NonNull private static final String KEY_COURSE_STEPS = "visit-course-steps";

    @NonNull private final PreferencesRepository preferences;

    public PreferencesCourseRepository(@NonNull final PreferencesRepository preferences) {
        this.preferences = preferences;
    }

    @Override
    public void clear() {
        this.preferences.remove(KEY_COURSE_CONTEXT);
        this.preferences.remove(KEY_COURSE_STEPS);
        this.preferences.remove(KEY_COURSE_FILTER_STEPS);
    }

    @Override
    public @Nullable String getCourseContext() {
        return this.preferences.getString(KEY_COURSE_CONTEXT);
    }

    @Override
    public @NonNull List<CourseStep> getCourseFilterSteps() {
        final String courseFilterStepsJson = this.preferences.getString(KEY_COURSE_FILTER_STEPS);
        if (TextUtils.isEmpty(courseFilterStepsJson)) {
            return new ArrayList<>();
        } else {
            // A TypeToken keeps the generic element type, since List<CourseStep>.class cannot
            // express it and Gson would otherwise not know to build CourseStep elements.
            final Type courseStepType = new TypeToken<List<CourseStep>>(){}.getType();
            try {
                return new Gson().fromJson(courseFilterStepsJson, courseStepType);
            } catch (JsonParseException ex) {
                // Unparseable filter-step JSON gives an empty list instead of throwing.
                return new ArrayList<>();
            }
        }
    }

    @Override
    public @NonNull List<CourseStep> getCourseSteps() {
        final String courseStepsJson = this.preferences.getString(KEY_COURSE_STEPS);
        if (TextUtils.isEmpty(courseStepsJson)) {
            return new ArrayList<>();
        } else {
            final Type courseStepType = new TypeToken<List<CourseStep>>(){}.getType();
            try {
                return new Gson().fromJson(courseStepsJson, courseStepType);
            } catch (JsonParseException ex) {
                // Same fallback as the filter steps: bad JSON reads as an empty list.
                return new ArrayList<>();
            }
        }
    }

    @Override
    public void setCourseContext(@Nullable final String context) {
        // The context is stored as given, with no JSON encoding.
        this.preferences.setString(KEY_COURSE_CONTEXT, context);
    }

    @Override
    public void setCourseFilterSteps(@Nullable final List<CourseStep> steps) {
        // A null or empty list is stored as "", which getCourseFilterSteps reads back as an empty
        // list without calling Gson.
        this.preferences.setString(KEY_COURSE_FILTER_STEPS, ((steps == null) || steps.isEmpty()) ? "" : new Gson().toJson(steps));
    }

    @Override
    public void setCourseSteps(@Nullable final List<CourseStep> steps) {
        // Same encoding as the filter steps, so setCourseSteps(null) and setCourseSteps(empty
        // list) give identical stored state.
        this.preferences.setString(KEY_COURSE_STEPS, ((steps == null) || steps.isEmpty()) ? "" : new Gson().toJson(steps));
    }

}
