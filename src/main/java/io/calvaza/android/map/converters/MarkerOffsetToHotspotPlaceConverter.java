/*
 * Maps a marker's Offset to the osmdroid HotspotPlace of the same name, which sets the point of
 * the overlay drawable that sits on the marker's coordinate.
 */
package io.calvaza.android.map.converters;

import io.calvaza.android.common.Converter;
import io.calvaza.android.map.models.Marker;

import org.osmdroid.views.overlay.OverlayItem.HotspotPlace;

public final class MarkerOffsetToHotspotPlaceConverter implements Converter<Marker, HotspotPlace> {

    @Override
    public HotspotPlace convert(Marker marker) {
        // Switching on a null offset throws NullPointerException, so the marker must carry an
        // offset; Marker.Builder supplies BOTTOM_CENTER when none is set.
        switch (marker.getOffset()) {
            case CENTER:
                return HotspotPlace.CENTER;
            case TOP_CENTER:
                return HotspotPlace.TOP_CENTER;
            case BOTTOM_CENTER:
                return HotspotPlace.BOTTOM_CENTER;
            case LEFT_CENTER:
                return HotspotPlace.LEFT_CENTER;
            case RIGHT_CENTER:
                return HotspotPlace.RIGHT_CENTER;
            case UPPER_RIGHT_CORNER:
                return HotspotPlace.UPPER_RIGHT_CORNER;
            case LOWER_RIGHT_CORNER:
                return HotspotPlace.LOWER_RIGHT_CORNER;
            case UPPER_LEFT_CORNER:
                return HotspotPlace.UPPER_LEFT_CORNER;
            case LOWER_LEFT_CORNER:
                return HotspotPlace.LOWER_LEFT_CORNER;
        }
        // All nine Offset constants have a case above, but Java still needs a return after the
        // switch; the value matches the builder's default offset.
        return HotspotPlace.BOTTOM_CENTER;
    }
}
