/*
 * Storage contract for a course's context string, its steps and its filter steps. Step getters are
 * declared non-null, and setters accept null.
 */
package com.bratero.android.core.repositories.course;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.core.data.course.CourseStep;

import java.util.List;

public interface CourseRepository {

    void clear();

    @Nullable String getCourseContext();

    @NonNull List<CourseStep> getCourseFilterSteps();

    @NonNull List<CourseStep> getCourseSteps();

    void setCourseContext(@Nullable String context);

    void setCourseFilterSteps(@Nullable List<CourseStep> steps);

    void setCourseSteps(@Nullable List<CourseStep> steps);

}
