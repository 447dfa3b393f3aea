/*
 * Maps SessionStatus to and from a JSON integer with the enum's fromValue and getValue, so Gson
 * writes the code instead of the constant name.
 */
package com.bratero.android.core.data.api.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratero.android.core.data.api.program.SessionStatus;

import java.lang.reflect.Type;

public class ShowStatusAdapter implements JsonDeserializer<SessionStatus>, JsonSerializer<SessionStatus> {

    private static final String TAG = "ShowStatusAdapter";

    @Override
    public SessionStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A numeric string is accepted by getAsInt; any non-numeric element throws before
        // fromValue is reached.
        return SessionStatus.fromValue(json.getAsInt());
    }

    @Override
    public JsonElement serialize(SessionStatus src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
