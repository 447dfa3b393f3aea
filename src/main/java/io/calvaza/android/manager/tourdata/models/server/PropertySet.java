/*
 * The name attribute is mandatory. Each Property child becomes one entry of an inline list, which
 * stays empty when there are none. getProperties hands out that list itself, so a caller's changes
 * show here.
 */
package io.calvaza.android.manager.tourdata.models.server;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A named group of properties: metadata, richtext, geoloc, relations.
 */
@Root(name = "PropertySet", strict = false)
public class PropertySet {

    @Attribute(name = "name")
    private String name;

    @ElementList(entry = "Property", inline = true, required = false)
    private ArrayList<Property> properties = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Property> getProperties() {
        return properties;
    }
}
