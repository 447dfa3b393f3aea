/*
 * The root Tour element parses into an id, an optional TourMetadata child and inline lists of
 * Asset and Stop children. getAssets fulfils the AssetDecorated contract that TourSet also
 * implements.
 */
package io.calvaza.android.manager.tourdata.models.server;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A TourML tour: its metadata, assets and stops.
 */
@Root(name = "Tour", strict = false)
public class Tour implements AssetDecorated {

    @Attribute(name = "id")
    private String id;

    /**
     * Initialized here, so a document without a TourMetadata element still gives empty metadata
     * rather than null.
     */
    @Element(name = "TourMetadata", required = false)
    private TourMetadata metadata = new TourMetadata();

    @ElementList(entry = "Asset", inline = true, required = false)
    private ArrayList<Asset> assets = new ArrayList<>();

    /**
     * Starts empty and is returned as it is, so callers share this list.
     */
    @ElementList(entry = "Stop", inline = true, required = false)
    private ArrayList<Stop> stops = new ArrayList<>();

    public String getId() {
        return id;
    }

    public TourMetadata getMetadata() {
        return metadata;
    }

    @Override
    public List<Asset> getAssets() {
        return assets;
    }

    public List<Stop> getStops() {
        return stops;
    }
}
