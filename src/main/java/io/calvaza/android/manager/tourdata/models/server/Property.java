/*
 * Simple XML needs the name attribute, or parsing fails. An absent lang falls back to the field's
 * initializer, and the element's text body becomes text. PropertySet collects these as inline
 * entries.
 */
package io.calvaza.android.manager.tourdata.models.server;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One named value of a property set, in one language ("" when it has none).
 */
@Root(name = "Property", strict = false)
public class Property {

    @Attribute(name = "name")
    private String name;

    @Attribute(name = "lang", required = false)
    private String lang = "";

    @Text(required = false)
    private String text;

    public String getName() {
        return name;
    }

    public String getLang() {
        return lang;
    }

    public String getText() {
        return text;
    }
}
