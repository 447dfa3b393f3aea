/*
 * Fits where an Html.TagHandler argument is required but no custom tag should change the output.
 */
package io.calvaza.android.utils.handlers;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tag handler that leaves every unknown tag as it is.
 */
public class NoOpTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
