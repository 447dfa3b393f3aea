/*
 * Simple XML requires the id attribute and keeps the lang initializer when lang is absent. Stop
 * holds these in its StopRef list.
 */
package io.calvaza.android.manager.tourdata.models.server;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A stop's link to a child stop, in one language ("" for all).
 */
@Root(strict = false)
public class StopRef {

    @Attribute(name = "id")
    private String id;

    @Attribute(name = "lang", required = false)
    private String lang = "";

    public String getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }
}
