/*
 * Delegates Gson conversion of Schedule to the class's own fromJson and toJson, so its custom JSON
 * layout replaces Gson's field-by-field mapping.
 */
package com.bratero.android.core.data.api.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratero.android.core.data.api.program.Schedule;

import java.lang.reflect.Type;

public class ScheduleAdapter implements JsonDeserializer<Schedule>, JsonSerializer<Schedule> {

    private static final String TAG = "ScheduleAdapter";

    @Override
    public Schedule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException for an array or a primitive, so only an
        // object reaches fromJson.
        return Schedule.fromJson(json.getAsJsonObject());
    }

    @Override
    public JsonElement serialize(Schedule schedule, Type typeOfT, JsonSerializationContext context) {
        return schedule.toJson();
    }
}
