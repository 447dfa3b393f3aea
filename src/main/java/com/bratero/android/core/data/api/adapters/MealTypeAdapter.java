/*
 * Stores MealType in JSON as its integer code: reading goes through MealType.fromValue and writing
 * through getValue, so the enum's names never appear in the JSON.
 */
package com.bratero.android.core.data.api.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratero.android.core.data.api.booking.MealType;

import java.lang.reflect.Type;

public class MealTypeAdapter implements JsonDeserializer<MealType>, JsonSerializer<MealType> {

    private static final String TAG = "MealTypeAdapter";

    @Override
    public MealType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element must be a number or a numeric string; anything else makes getAsInt throw
        // before fromValue runs.
        return MealType.fromValue(json.getAsInt());
    }

    @Override
    public JsonElement serialize(MealType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
