/*
 * Stand-in for the KML document of osmbonuspack, which no registry reached here serves. It reads the
 * Placemarks of a KML file (Point, LineString, Polygon, also inside Folder/Document/MultiGeometry) into
 * mKmlRoot, whose buildOverlay makes an osmdroid overlay of markers, polylines and polygons. Only what
 * the map library calls is here.
 */
package org.osmdroid.bonuspack.kml;

import android.util.Xml;

import org.osmdroid.util.GeoPoint;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class KmlDocument {

    public KmlFolder mKmlRoot = new KmlFolder();

    /**
     * kmzContainer is ignored here, so nothing inside a KMZ archive is read, whereas osmbonuspack
     * resolves files referenced in a KMZ through it.
     */
    public boolean parseKMLStream(InputStream stream, ZipFile kmzContainer) {
        mKmlRoot = new KmlFolder();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            KmlFolder.Placemark placemark = null;
            int geometry = KmlFolder.NONE;
            // Only names and Point, LineString and Polygon coordinates are read, and every
            // Placemark goes straight into mKmlRoot whatever Folder held it; osmbonuspack also
            // keeps descriptions, styles and extended data, and nests a KmlFolder for each Folder.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = localName(parser.getName());
                    if ("Placemark".equals(tag)) {
                        placemark = new KmlFolder.Placemark();
                    } else if (placemark != null && "name".equals(tag)) {
                        placemark.name = parser.nextText().trim();
                    } else if (placemark != null && "Point".equals(tag)) {
                        geometry = KmlFolder.POINT;
                    } else if (placemark != null && "LineString".equals(tag)) {
                        geometry = KmlFolder.LINE;
                    } else if (placemark != null && "Polygon".equals(tag)) {
                        geometry = KmlFolder.POLYGON;
                    } else if (placemark != null && "coordinates".equals(tag) && geometry != KmlFolder.NONE) {
                        List<GeoPoint> points = parseCoordinates(parser.nextText());
                        // A polygon's first ring is its outer boundary; holes are not drawn.
                        if (!points.isEmpty()) {
                            placemark.geometries.add(new KmlFolder.Geometry(geometry, points));
                        }
                        if (geometry == KmlFolder.POLYGON) {
                            geometry = KmlFolder.POLYGON_DONE;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String tag = localName(parser.getName());
                    if ("Placemark".equals(tag) && placemark != null) {
                        mKmlRoot.placemarks.add(placemark);
                        placemark = null;
                    } else if ("Point".equals(tag) || "LineString".equals(tag) || "Polygon".equals(tag)) {
                        geometry = KmlFolder.NONE;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean parseKMLFile(File file) {
        try (InputStream stream = new FileInputStream(file)) {
            return parseKMLStream(stream, null);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean parseKMLUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream stream = connection.getInputStream()) {
                return connection.getResponseCode() / 100 == 2 && parseKMLStream(stream, null);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    /** KML coordinates: "lon,lat[,alt]" tuples separated by white space. */
    private static List<GeoPoint> parseCoordinates(String text) {
        List<GeoPoint> points = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+")) {
            String[] values = tuple.split(",");
            if (values.length >= 2) {
                points.add(new GeoPoint(Double.parseDouble(values[1]), Double.parseDouble(values[0])));
            }
        }
        return points;
    }
}
