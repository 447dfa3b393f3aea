/*
 * Factory that wires a marker converter by hand, building a MarkerToOverlayItemConverter around a
 * new MarkerOffsetToHotspotPlaceConverter.
 */
package io.calvaza.android.map.injectors;

import io.calvaza.android.common.Converter;
import io.calvaza.android.map.converters.MarkerOffsetToHotspotPlaceConverter;
import io.calvaza.android.map.converters.MarkerToOverlayItemConverter;
import io.calvaza.android.map.models.Marker;
import io.calvaza.android.map.views.osm.overlay.MarkerOverlayItem;

public class MarkerToOverlayItemConverterInjector {

    /**
     * Returns a new converter on every call; nothing is cached or shared between callers.
     */
    public static Converter<Marker, MarkerOverlayItem> markerToOverlayItemConverter() {
        return new MarkerToOverlayItemConverter(new MarkerOffsetToHotspotPlaceConverter());
    }
}
