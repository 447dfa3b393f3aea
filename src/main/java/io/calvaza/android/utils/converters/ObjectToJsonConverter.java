/*
 * Uses one default Gson per converter, so fields keep their declared names and null fields are
 * left out of the JSON.
 */
package io.calvaza.android.utils.converters;

import com.google.gson.Gson;

import io.calvaza.android.common.Converter;

/**
 * Writes an object as JSON; null gives null, so that no data is sent.
 */
public class ObjectToJsonConverter implements Converter<Object, String> {

    private final Gson gson = new Gson();

    @Override
    public String convert(Object from) {
        return from == null ? null : gson.toJson(from);
    }
}
