/*
 * Simple XML maps one Stop element onto an id, a depth and five inline lists, with each list
 * chosen by the name of the child element. Every list starts empty. The getters return the lists
 * themselves rather than copies, so anything a caller adds or removes changes this Stop.
 */
package io.calvaza.android.manager.tourdata.models.server;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A stop of a tour: its texts, assets, child stops and property sets; depth 0 is the tour's first
 * level.
 */
@Root(strict = false)
public class Stop {

    @Attribute(name = "id")
    private String id;

    /**
     * An absent depth leaves the int at 0, so it cannot be told apart from a stop on the first
     * level.
     */
    @Attribute(name = "depth", required = false)
    private int depth;

    /**
     * Title and Description children both parse as LocalizedText. Only the entry name decides
     * which of the two lists takes them.
     */
    @ElementList(entry = "Title", inline = true, required = false)
    private ArrayList<LocalizedText> titles = new ArrayList<>();

    @ElementList(entry = "Description", inline = true, required = false)
    private ArrayList<LocalizedText> descriptions = new ArrayList<>();

    @ElementList(entry = "AssetRef", inline = true, required = false)
    private ArrayList<AssetRef> assetRefList = new ArrayList<>();

    @ElementList(entry = "StopRef", inline = true, required = false)
    private ArrayList<StopRef> stopRefList = new ArrayList<>();

    @ElementList(entry = "PropertySet", inline = true, required = false)
    private ArrayList<PropertySet> propertySetList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public int getDepth() {
        return depth;
    }

    public ArrayList<LocalizedText> getTitles() {
        return titles;
    }

    public ArrayList<LocalizedText> getDescriptions() {
        return descriptions;
    }

    public List<AssetRef> getAssetRefList() {
        return assetRefList;
    }

    public List<StopRef> getStopRefList() {
        return stopRefList;
    }

    public List<PropertySet> getPropertySetList() {
        return propertySetList;
    }
}
