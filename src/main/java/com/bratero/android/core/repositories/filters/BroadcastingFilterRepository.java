/*
 * Wraps another FilterRepository and broadcasts an action only when a write actually changes
 * state. Each setter reads the current value, delegates the write, then compares. Booleans and the
 * POI id are compared against the requested value; the filter is compared against a fresh read
 * from the inner repository. Reads pass straight through.
 */
package com.bratero.android.core.repositories.filters;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.utils.broadcast.BroadcastUtils;

public class BroadcastingFilterRepository implements FilterRepository {

    @NonNull private static final String TAG = "BroadcastingFilterRepository";

    /**
     * Each action is TAG plus a suffix, for example
     * "BroadcastingFilterRepository.ACTION_VISITED_UPDATED".
     */
    public static final String ACTION_SELECTED_FILTER_UPDATED = SharedHelpers.concat(TAG, ".ACTION_SELECTED_FILTER_UPDATED");
    public static final String ACTION_AROUND_ME_UPDATED = SharedHelpers.concat(TAG, ".ACTION_AROUND_ME_UPDATED");
    public static final String ACTION_SELECTED_POI_UPDATED = SharedHelpers.concat(TAG, ".ACTION_SELECTED_POI_UPDATED");
    public static final String ACTION_VISITED_UPDATED = SharedHelpers.concat(TAG, ".ACTION_VISITED_UPDATED");

    @NonNull private final FilterRepository innerRepository;

    public BroadcastingFilterRepository(@NonNull final FilterRepository innerRepository) {
        this.innerRepository = innerRepository;
    }

    @Override
    public @NonNull UserFilter getSelectedFilter() {
        return this.innerRepository.getSelectedFilter();
    }

    @Override
    public @Nullable String getSelectedPoiId() {
        return this.innerRepository.getSelectedPoiId();
    }

    @Override
    public boolean isAroundMe() {
        return this.innerRepository.isAroundMe();
    }

    @Override
    public boolean isVisitedFilter() {
        return this.innerRepository.isVisitedFilter();
    }

    @Override
    public void selectFilter(@NonNull final UserFilter filter) {
        // The old filter must be captured before delegating, or the comparison would always see
        // the new value.
        final UserFilter currentFilter = this.innerRepository.getSelectedFilter();
        this.innerRepository.selectFilter(filter);

        // Send BroadCast if filter changed
        if (!this.innerRepository.getSelectedFilter().equals(currentFilter)) {
            BroadcastUtils.broadcast(ACTION_SELECTED_FILTER_UPDATED);
        }
    }

    @Override
    public void setAroundMe(final boolean value) {
        // If the value was already true, calling setAroundMe(true) still writes it but sends no
        // broadcast.
        final boolean currentAroundMe = this.innerRepository.isAroundMe();
        this.innerRepository.setAroundMe(value);

        // Send BroadCast if value changed
        if (currentAroundMe != value) {
            BroadcastUtils.broadcast(ACTION_AROUND_ME_UPDATED);
        }
    }

    @Override
    public void setSelectedPoiId(@Nullable final String value) {
        // TextUtils.equals treats two nulls as equal, so null to null is silent while null to "a"
        // or "a" to null broadcasts.
        final String currentValue = this.innerRepository.getSelectedPoiId();
        this.innerRepository.setSelectedPoiId(value);

        // Send ACTION_SELECTED_POI_UPDATED if poi changed
        if (!TextUtils.equals(currentValue, value)) {
            BroadcastUtils.broadcast(ACTION_SELECTED_POI_UPDATED);
        }
    }

    @Override
    public void setVisitedFilter(final boolean value) {
        // Same pattern as setAroundMe: the write always happens, and the broadcast only on a
        // change.
        final boolean currentVisitedFilter = this.innerRepository.isVisitedFilter();
        this.innerRepository.setVisitedFilter(value);

        // Send BroadCast if filter changed
        if (currentVisitedFilter != value) {
            BroadcastUtils.broadcast(ACTION_VISITED_UPDATED);
        }
    }

}
