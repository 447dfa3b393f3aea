/*
 * Converts PersonType to and from a plain JSON integer, decoding with PersonType.fromValue and
 * encoding with getValue, so Gson does not write the constant name.
 */
package com.bratero.android.core.data.api.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratero.android.core.data.api.booking.PersonType;

import java.lang.reflect.Type;

public class PersonTypeAdapter implements JsonDeserializer<PersonType>, JsonSerializer<PersonType> {

    private static final String TAG = "PersonTypeAdapter";

    @Override
    public PersonType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsInt throws on an element that is not numeric, so fromValue only ever sees an int.
        return PersonType.fromValue(json.getAsInt());
    }

    @Override
    public JsonElement serialize(PersonType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
