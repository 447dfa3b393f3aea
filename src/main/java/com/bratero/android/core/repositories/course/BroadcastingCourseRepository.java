/*
 * Wraps another CourseRepository and adds change notifications. Reads go straight to the inner
 * repository. Every write first updates the inner repository and then broadcasts an action string,
 * so listeners learn that course data moved on. Broadcasts are sent on every write, whether or not
 * the value actually differs.
 */
package com.bratero.android.core.repositories.course;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.core.data.course.CourseStep;
import com.bratero.android.utils.broadcast.BroadcastUtils;

import java.util.List;

public class BroadcastingCourseRepository implements CourseRepository {

    @NonNull private static final String TAG = "BroadcastingCourseRepository";

    /**
     * Action names are built by joining TAG with a suffix, for example
     * "BroadcastingCourseRepository.ACTION_COURSE_UPDATED".
     */
    public static final String ACTION_COURSE_UPDATED = SharedHelpers.concat(TAG, ".ACTION_COURSE_UPDATED");
    public static final String ACTION_COURSE_STEPS_UPDATED = SharedHelpers.concat(TAG, ".ACTION_COURSE_STEPS_UPDATED");
    public static final String ACTION_COURSE_FILTER_STEPS_UPDATED = SharedHelpers.concat(TAG, ".ACTION_COURSE_FILTER_STEPS_UPDATED");

    @NonNull private final CourseRepository innerRepository;

    public BroadcastingCourseRepository(@NonNull final CourseRepository innerRepository) {
        this.innerRepository = innerRepository;
    }

    @Override
    public void clear() {
        this.innerRepository.clear();
        // The broadcast follows the inner update, so a receiver that reads in response sees the
        // cleared state.
        BroadcastUtils.broadcast(ACTION_COURSE_UPDATED);
    }

    @Override
    public @Nullable String getCourseContext() {
        return this.innerRepository.getCourseContext();
    }

    @Override
    public @NonNull List<CourseStep> getCourseFilterSteps() {
        return this.innerRepository.getCourseFilterSteps();
    }

    @Override
    public @NonNull List<CourseStep> getCourseSteps() {
        return this.innerRepository.getCourseSteps();
    }

    @Override
    public void setCourseContext(@Nullable final String context) {
        this.innerRepository.setCourseContext(context);
        // A context change reuses ACTION_COURSE_UPDATED, the same action clear sends.
        BroadcastUtils.broadcast(ACTION_COURSE_UPDATED);
    }

    @Override
    public void setCourseFilterSteps(@Nullable final List<CourseStep> steps) {
        this.innerRepository.setCourseFilterSteps(steps);
        // Only filter-step listeners are told; the general course action is not sent here.
        BroadcastUtils.broadcast(ACTION_COURSE_FILTER_STEPS_UPDATED);
    }

    @Override
    public void setCourseSteps(@Nullable final List<CourseStep> steps) {
        this.innerRepository.setCourseSteps(steps);
        // Step changes send their own action, separate from filter-step changes.
        BroadcastUtils.broadcast(ACTION_COURSE_STEPS_UPDATED);
    }

}
