/*
 * Combines deciders with a logical AND, asking them in the order they were given and stopping at
 * the first refusal.
 */
package io.calvaza.android.manager.tourdata.service.decider;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

public class CompositeItemUpdateDecider implements ItemUpdateDecider {

    @NonNull
    private final List<ItemUpdateDecider> deciders;

    private CompositeItemUpdateDecider(ItemUpdateDecider... deciders) {
        this.deciders = Arrays.asList(deciders);
    }

    public static ItemUpdateDecider compositeItemUpdateDecider(ItemUpdateDecider... deciders) {

        return new CompositeItemUpdateDecider(deciders);
    }

    @Override
    public boolean shouldUpdate(boolean isTourSet, @NonNull String itemId) {

        // An empty list allows every update. With [wifi, other] and no Wi-Fi, the loop returns
        // false and other is never asked.
        for(ItemUpdateDecider decider : deciders) {
            boolean shouldUpdate = decider.shouldUpdate(isTourSet, itemId);
            if(!shouldUpdate) {
                return false;
            }
        }

        return true;
    }
}
