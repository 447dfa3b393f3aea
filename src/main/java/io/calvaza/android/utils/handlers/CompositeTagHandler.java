/*
 * Html.fromHtml accepts one tag handler; this one lets several share that slot. Every handler sees
 * every opening and closing tag, including tags meant for the others, so each one must check the
 * tag name itself.
 */
package io.calvaza.android.utils.handlers;

import android.text.Editable;
import android.text.Html;

import androidx.annotation.NonNull;

import org.xml.sax.XMLReader;

import java.util.Arrays;
import java.util.List;

/**
 * Hands each tag to every handler, in the given order.
 */
public class CompositeTagHandler implements Html.TagHandler {

    @NonNull
    private final List<Html.TagHandler> tagHandlers;

    private CompositeTagHandler(@NonNull Html.TagHandler... tagHandlers) {
        this.tagHandlers = Arrays.asList(tagHandlers);
    }

    public static Html.TagHandler compositeTagHandler(@NonNull Html.TagHandler... tagHandlers) {
        return new CompositeTagHandler(tagHandlers);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Order matters when handlers edit the same output: each later handler sees the text and
        // spans that the earlier ones added.
        for (Html.TagHandler tagHandler : tagHandlers) {
            tagHandler.handleTag(opening, tag, output, xmlReader);
        }
    }
}
