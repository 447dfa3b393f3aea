/*
 * Simple XML puts the lang attribute and the element's text body into the two fields. Either may
 * be absent, which leaves lang at its initializer. Stop and TourMetadata hold lists of these.
 */
package io.calvaza.android.manager.tourdata.models.server;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * A text in one language (a title, description or author). A text without language is "".
 */
@Root(strict = false)
public class LocalizedText {

    @Attribute(name = "lang", required = false)
    private String lang = "";

    @Text(required = false)
    private String text;

    public String getLang() {
        return lang;
    }

    public String getText() {
        return text;
    }
}
