/*
 * Contract for turning a KML source URI into a map overlay that is delivered asynchronously.
 */
package io.calvaza.android.map.views.osm.factories;

import androidx.annotation.NonNull;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

import rx.Observable;

public interface KmlOverlayFactory {

    Observable<Overlay> create(@NonNull MapView mapView, @NonNull String uri);
}
