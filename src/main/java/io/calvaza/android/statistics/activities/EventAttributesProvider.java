/*
 * Lets an app choose which attributes go with an Activity's events, and the result may be null.
 */
package io.calvaza.android.statistics.activities;

import androidx.annotation.Nullable;

public interface EventAttributesProvider {

    /**
     * Event attributes to send for an Activity.
     * Allow to have a different implementation according to your app, for example if some keys are specific to your app.
     *
     * @return the eventAttributes
     */
    @Nullable String[] getEventAttributes();

}
