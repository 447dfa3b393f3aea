/*
 * Storage contract for the user's map filter state: the selected filter, the selected POI id, and
 * the around-me and visited flags.
 */
package com.bratero.android.core.repositories.filters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.core.data.filters.UserFilter;

public interface FilterRepository {

    @NonNull UserFilter getSelectedFilter();

    @Nullable String getSelectedPoiId();

    boolean isAroundMe();

    boolean isVisitedFilter();

    void selectFilter(@NonNull UserFilter filter);

    void setAroundMe(boolean value);

    void setSelectedPoiId(@Nullable String value);

    void setVisitedFilter(boolean value);

}
