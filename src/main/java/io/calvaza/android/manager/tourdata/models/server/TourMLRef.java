/*
 * Simple XML requires the id attribute. Its PropertySet children gather in a list that starts
 * empty and is returned without copying. TourSet keeps these refs in its TourMLRef list.
 */
package io.calvaza.android.manager.tourdata.models.server;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A tour set's reference to one of its tours, with the tour's property sets.
 */
@Root(strict = false)
public class TourMLRef {

    @Attribute(name = "id")
    private String id;

    @ElementList(entry = "PropertySet", inline = true, required = false)
    private ArrayList<PropertySet> propertySetList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public List<PropertySet> getPropertySetList() {
        return propertySetList;
    }
}
