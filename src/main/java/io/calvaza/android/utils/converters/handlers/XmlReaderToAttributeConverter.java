/*
 * Reads the value of one named attribute from the element an XMLReader is currently building. It
 * uses reflection on private fields named theNewElement, theAtts, data and length of the reader's
 * implementation classes. It returns null for a null reader, when no element is being built, when
 * the attribute is absent, or when any reflective step throws.
 */
package io.calvaza.android.utils.converters.handlers;

import io.calvaza.android.common.Converter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.XMLReader;

public class XmlReaderToAttributeConverter implements Converter<XMLReader, String> {
    @NotNull
    private final String attribute;

    public XmlReaderToAttributeConverter(@NotNull String attribute) {
        this.attribute = attribute;
    }

    @Override
    public String convert(XMLReader source) {
        // A null reader yields null.
        if (source == null) return null;

        try {
            Field elementField = source.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(source);

            // No element is being built, so there is no attribute to read.
            if (element == null) return null;

            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);

            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] att = (String[]) dataField.get(atts);

            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int length = (int) lengthField.get(atts);

            Map<String, String> attributes = new HashMap<>();

            // Each attribute occupies five slots: local name at +1, value at +4
            for (int i = 0; i < length; i++) {
                // With length 2 the names come from indices 1 and 6 and the values from 4 and 9; a
                // repeated name keeps the later value.
                attributes.put(att[1 + (i * 5)], att[4 + (i * 5)]);
            }

            // A name not present in the map returns null.
            return attributes.get(attribute);
        } catch (Exception ignored) {
        }

        return null;
    }
}
