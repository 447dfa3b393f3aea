/*
 * Html.TagHandler that turns glossary elements into clickable GlossarySpan ranges. On the opening
 * tag it reads the id attribute and, if one is present, places a zero-width GlossaryTag mark at
 * the current end of the text. On the closing tag it finds a mark through the editable converter
 * and removes it. It then spans the text from the mark to the current end with a GlossarySpan
 * built from the listener and that tag. Tags with any other name are left alone.
 */
package io.calvaza.android.utils.handlers;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import io.calvaza.android.common.Converter;
import io.calvaza.android.utils.converters.handlers.EditableToKindConverter;
import io.calvaza.android.utils.converters.handlers.XmlReaderToAttributeConverter;
import io.calvaza.android.utils.handlers.tags.GlossaryTag;
import io.calvaza.android.utils.spans.GlossarySpan;
import io.calvaza.android.utils.spans.OnGlossarySpanClickListener;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.XMLReader;

public class CalvazaGlossaryTagHandler implements Html.TagHandler {
    @NotNull private final Converter<XMLReader, String> xmlReaderToIdAttributeConverter;
    @NotNull private final Converter<Editable, GlossaryTag> editableToGlossaryConverter;
    @NotNull private final OnGlossarySpanClickListener onGlossarySpanClickListener;

    /**
     * Default wiring reads the "id" attribute and looks up GlossaryTag marks in the text.
     */
    public CalvazaGlossaryTagHandler(@NotNull OnGlossarySpanClickListener onGlossarySpanClickListener) {
        this(new XmlReaderToAttributeConverter("id"), new EditableToKindConverter(GlossaryTag.class),
                onGlossarySpanClickListener);
    }

    public CalvazaGlossaryTagHandler(
            @NotNull Converter<XMLReader, String> xmlReaderToIdAttributeConverter,
            @NotNull Converter<Editable, GlossaryTag> editableToGlossaryConverter,
            @NotNull OnGlossarySpanClickListener onGlossarySpanClickListener) {
        this.xmlReaderToIdAttributeConverter = xmlReaderToIdAttributeConverter;
        this.editableToGlossaryConverter = editableToGlossaryConverter;
        this.onGlossarySpanClickListener = onGlossarySpanClickListener;
    }

    @Override public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("glossary")) {
            // Add the creation of a custom span
            if (opening) {
                // The current length is where the element's content will begin, since parsed text
                // is appended to output.
                int start = output.length();
                String nodeId = xmlReaderToIdAttributeConverter.convert(xmlReader);
                // Without an id, no mark is set for this element.
                if (nodeId != null) {
                    GlossaryTag glossaryTag = GlossaryTag.Builder.glossaryTag().withNodeId(nodeId).build();
                    // A zero-length SPAN_MARK_MARK span stays before text appended at its
                    // position. Its start therefore still points at the content's beginning when
                    // the closing tag arrives.
                    output.setSpan(glossaryTag, start, start, Spanned.SPAN_MARK_MARK);
                }
            } else {
                // The result stays untyped here, but the span creation below casts it to
                // GlossaryTag.
                Object obj = editableToGlossaryConverter.convert(output);

                int where = output.getSpanStart(obj);
                int end = output.length();

                // remove defer mark automatically
                output.removeSpan(obj);

                // where is negative when the mark is not in the text, and equals end when the
                // element had no content. Example: a mark at 10 with the text now 18 long spans
                // 10..18, while an empty element adds nothing. EXCLUSIVE_EXCLUSIVE keeps later
                // text at either edge out of the link.
                if (where >= 0 && where != end) {
                    // Add our custom span
                    output.setSpan(new GlossarySpan(onGlossarySpanClickListener, (GlossaryTag) obj), where, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
