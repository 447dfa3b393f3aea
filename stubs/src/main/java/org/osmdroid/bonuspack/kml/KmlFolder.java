/*
 * Stand-in for osmbonuspack's KML folder (see KmlDocument): the placemarks read, and buildOverlay.
 */
package org.osmdroid.bonuspack.kml;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;
import java.util.List;

public class KmlFolder extends KmlFeature {

    static final int NONE = 0;
    static final int POINT = 1;
    static final int LINE = 2;
    static final int POLYGON = 3;
    static final int POLYGON_DONE = 4;

    static class Geometry {
        final int type;
        final List<GeoPoint> points;

        Geometry(int type, List<GeoPoint> points) {
            this.type = type;
            this.points = points;
        }
    }

    static class Placemark {
        String name;
        final List<Geometry> geometries = new ArrayList<>();
    }

    final List<Placemark> placemarks = new ArrayList<>();

    /**
     * One overlay holding a marker per point, a polyline per line string and a polygon per polygon.
     */
    public Overlay buildOverlay(MapView map, Style defaultStyle, KmlFeature.Styler styler, KmlDocument kmlDocument) {
        // defaultStyle, styler and kmlDocument are ignored, so each overlay keeps osmdroid's
        // default look and only gets a title; osmbonuspack styles each overlay and passes it to
        // the styler.
        FolderOverlay folder = new FolderOverlay();
        for (Placemark placemark : placemarks) {
            for (Geometry geometry : placemark.geometries) {
                if (geometry.type == POINT) {
                    Marker marker = new Marker(map);
                    marker.setPosition(geometry.points.get(0));
                    marker.setTitle(placemark.name);
                    folder.add(marker);
                } else if (geometry.type == LINE) {
                    Polyline line = new Polyline(map);
                    line.setPoints(geometry.points);
                    line.setTitle(placemark.name);
                    folder.add(line);
                } else {
                    Polygon polygon = new Polygon(map);
                    polygon.setPoints(geometry.points);
                    polygon.setTitle(placemark.name);
                    folder.add(polygon);
                }
            }
        }
        return folder;
    }
}
