/*
 * Simple XML sorts the children of the element by name into five inline lists. Title, Description
 * and Author all parse as LocalizedText and differ only in the list that holds them, so each list
 * can carry several entries, each with its own lang. PropertySet and AppResource children fill the
 * last two. Every list starts empty and is returned as it is. Tour creates an empty instance when
 * its document has none.
 */
package io.calvaza.android.manager.tourdata.models.server;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A tour's titles, descriptions and authors, its property sets and the assets it uses itself.
 */
@Root(strict = false)
public class TourMetadata {

    @ElementList(entry = "Title", inline = true, required = false)
    private ArrayList<LocalizedText> titles = new ArrayList<>();

    @ElementList(entry = "Description", inline = true, required = false)
    private ArrayList<LocalizedText> descriptions = new ArrayList<>();

    @ElementList(entry = "Author", inline = true, required = false)
    private ArrayList<LocalizedText> authors = new ArrayList<>();

    @ElementList(entry = "PropertySet", inline = true, required = false)
    private ArrayList<PropertySet> propertySets = new ArrayList<>();

    @ElementList(entry = "AppResource", inline = true, required = false)
    private ArrayList<AppResource> appResources = new ArrayList<>();

    public List<LocalizedText> getTitles() {
        return titles;
    }

    public List<LocalizedText> getDescriptions() {
        return descriptions;
    }

    public List<LocalizedText> getAuthors() {
        return authors;
    }

    public List<PropertySet> getPropertySets() {
        return propertySets;
    }

    public List<AppResource> getAppResources() {
        return appResources;
    }
}
