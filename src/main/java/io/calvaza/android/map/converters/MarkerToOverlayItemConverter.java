/*
 * Turns a Marker into an osmdroid MarkerOverlayItem by copying its id, title, subtitle and
 * coordinates into the item. It then sets a transparent drawable and anchors it with the offset
 * converter given to the constructor. The icons held in the marker are not applied here.
 */
package io.calvaza.android.map.converters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.map.models.Marker;
import io.calvaza.android.map.views.osm.overlay.MarkerOverlayItem;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem.HotspotPlace;

public final class MarkerToOverlayItemConverter implements Converter<Marker, MarkerOverlayItem> {

    @NonNull
    private final MarkerOffsetToHotspotPlaceConverter markerOffsetToHotspotPlaceConverter;

    public MarkerToOverlayItemConverter(@NonNull MarkerOffsetToHotspotPlaceConverter markerOffsetToHotspotPlaceConverter) {
        this.markerOffsetToHotspotPlaceConverter = markerOffsetToHotspotPlaceConverter;
    }

    @Override
    public MarkerOverlayItem convert(Marker marker) {
        MarkerOverlayItem overlayItem = new MarkerOverlayItem(marker.getId(),
                marker.getTitle(),
                marker.getSubtitle(),
                new GeoPoint(marker.getLatitude(), marker.getLongitude()));
        // A fully transparent ColorDrawable makes the item itself draw nothing visible.
        overlayItem.setMarker(new ColorDrawable(Color.TRANSPARENT));
        // An offset without a case in the offset converter would be anchored at BOTTOM_CENTER.
        HotspotPlace hotspotPlace = markerOffsetToHotspotPlaceConverter.convert(marker);
        overlayItem.setMarkerHotspot(hotspotPlace);
        return overlayItem;
    }
}
