/*
 * Lets Gson read and write ContactTitle as a bare JSON number, using the enum's fromValue to
 * decode and getValue to encode, rather than its constant name.
 */
package com.bratero.android.core.data.api.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratero.android.core.data.api.booking.ContactTitle;

import java.lang.reflect.Type;

public class ContactTitleAdapter implements JsonDeserializer<ContactTitle>, JsonSerializer<ContactTitle> {

    private static final String TAG = "ContactTitleAdapter";

    @Override
    public ContactTitle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsInt also accepts a numeric string such as "2"; a non-numeric value throws and stops
        // the parse.
        return ContactTitle.fromValue(json.getAsInt());
    }

    @Override
    public JsonElement serialize(ContactTitle src, Type typeOfT, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
