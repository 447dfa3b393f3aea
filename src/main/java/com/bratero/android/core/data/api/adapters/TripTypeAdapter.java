/*
 * Serializes TripType as its integer code and parses it back with TripType.fromValue, replacing
 * Gson's default name-based enum handling.
 */
package com.bratero.android.core.data.api.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratero.android.core.data.api.booking.TripType;

import java.lang.reflect.Type;

public class TripTypeAdapter implements JsonDeserializer<TripType>, JsonSerializer<TripType> {

    private static final String TAG = "TripTypeAdapter";

    @Override
    public TripType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsInt reads a number or a numeric string; other elements throw, aborting
        // deserialization.
        return TripType.fromValue(json.getAsInt());
    }

    @Override
    public JsonElement serialize(TripType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
