/*
 * A yes-or-no gate on updating a tour or tour set by id.
 */
package io.calvaza.android.manager.tourdata.service.decider;

import androidx.annotation.NonNull;

public interface ItemUpdateDecider {

    boolean shouldUpdate(boolean isTourSet, @NonNull String itemId);
}
