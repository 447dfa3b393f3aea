/*
 * Root TourSet element. TourMLRef children name the tours it holds, and Asset children are its own
 * assets. Both inline lists start empty and are returned without copying. It shares AssetDecorated
 * with Tour.
 */
package io.calvaza.android.manager.tourdata.models.server;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A TourML tour set: the tours it holds and its own assets.
 */
@Root(name = "TourSet", strict = false)
public class TourSet implements AssetDecorated {

    @ElementList(entry = "TourMLRef", inline = true, required = false)
    private ArrayList<TourMLRef> tourml = new ArrayList<>();

    @ElementList(entry = "Asset", inline = true, required = false)
    private ArrayList<Asset> assets = new ArrayList<>();

    public List<TourMLRef> getTourml() {
        return tourml;
    }

    @Override
    public List<Asset> getAssets() {
        return assets;
    }
}
