/*
 * Reads and writes ResponseStatus as its integer code, so a status in JSON is the number that
 * fromValue and getValue map to and from.
 */
package com.bratero.android.core.data.api.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratero.android.core.data.api.ResponseStatus;

import java.lang.reflect.Type;

public class ResponseStatusAdapter implements JsonDeserializer<ResponseStatus>, JsonSerializer<ResponseStatus> {

    private static final String TAG = "ResponseStatusAdapter";

    @Override
    public ResponseStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An unlisted code, such as 7, decodes to ERROR through fromValue; only a non-numeric
        // element fails here.
        return ResponseStatus.fromValue(json.getAsInt());
    }

    @Override
    public JsonElement serialize(ResponseStatus src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
