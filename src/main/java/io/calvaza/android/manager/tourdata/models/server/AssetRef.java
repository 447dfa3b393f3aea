/*
 * Simple XML reads these the same way as AppResource: id must be present or parsing fails, usage
 * stays null when absent, and an absent lang keeps its initializer. Stop gathers them in its
 * AssetRef list.
 */
package io.calvaza.android.manager.tourdata.models.server;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A stop's use of an asset of the tour, in one language ("" for all).
 */
@Root(strict = false)
public class AssetRef {

    @Attribute(name = "id")
    private String id;

    @Attribute(name = "usage", required = false)
    private String usage;

    @Attribute(name = "lang", required = false)
    private String lang = "";

    public String getId() {
        return id;
    }

    public String getUsage() {
        return usage;
    }

    public String getLang() {
        return lang;
    }
}
