/*
 * Serialises an Event to one comma-separated line, passing each value through one helper that
 * always writes a leading comma before it.
 */
package io.calvaza.android.statistics.converters;

import io.calvaza.android.common.Converter;
import io.calvaza.android.statistics.model.Event;

/**
 * Writes an event as one csv line: api version, package, version, device id, user agent, time, type, name, then
 * one column per attribute. A value holding a comma, a quote or a line break is quoted, its quotes doubled;
 * a missing value is an empty column.
 */
public class EventToCsvLineConverter implements Converter<Event, String> {

    @Override
    public String convert(Event event) {
        StringBuilder line = new StringBuilder();
        append(line, event.getApiVersion());
        append(line, event.getPackageName());
        append(line, event.getVersionName());
        append(line, event.getDeviceId());
        append(line, event.getUserAgent());
        // The timestamp is written as a plain decimal number, or as an empty column when missing.
        append(line, event.getTimestamp() == null ? null : String.valueOf(event.getTimestamp()));
        append(line, event.getType());
        append(line, event.getName());
        if (event.getAttributes() != null) {
            for (String attribute : event.getAttributes()) {
                append(line, attribute);
            }
        }
        // Every value, null included, starts with a comma, so dropping the first character removes
        // the leading one; an event with all eight fixed fields null and no attributes gives seven
        // commas.
        return line.substring(1);
    }

    private static void append(StringBuilder line, String value) {
        line.append(',');
        if (value == null) {
            return;
        }
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            // The value 5,"x" is written as "5,""x""": wrapped in quotes, with each inner quote
            // doubled.
            line.append('"').append(value.replace("\"", "\"\"")).append('"');
        } else {
            line.append(value);
        }
    }
}
