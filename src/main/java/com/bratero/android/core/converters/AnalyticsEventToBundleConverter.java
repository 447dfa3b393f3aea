/*
 * Copies every string parameter of an analytics event into a new Android Bundle under the same
 * key, so the event can be passed to code that takes Bundles.
 */
package com.bratero.android.core.converters;

import android.os.Bundle;

import com.bratero.android.core.data.analytics.AnalyticsEvent;

import io.calvaza.android.common.Converter;

import java.util.Map;

public class AnalyticsEventToBundleConverter implements Converter<AnalyticsEvent, Bundle> {
    @Override
    public Bundle convert(AnalyticsEvent analyticsEvent) {
        final Bundle bundle = new Bundle();
        for (final Map.Entry<String, String> eventParam : analyticsEvent.getParams()) {
            // Bundle keeps one value per key, so a repeated key keeps only its last value.
            bundle.putString(eventParam.getKey(), eventParam.getValue());
        }
        return bundle;
    }
}
