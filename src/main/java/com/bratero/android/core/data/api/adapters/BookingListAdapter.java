/*
 * Lets Gson convert BookingList through its own fromJson and toJson, with a JSON array standing
 * for an empty list in both directions.
 */
package com.bratero.android.core.data.api.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratero.android.core.data.api.booking.BookingList;

import java.lang.reflect.Type;

public class BookingListAdapter implements JsonDeserializer<BookingList>, JsonSerializer<BookingList> {

    @Override
    public BookingList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Any array, even a non-empty one, yields an empty list; its elements are not read.
        if (json.isJsonArray()) {
            return new BookingList();
        }
        return BookingList.fromJson(json.getAsJsonObject());
    }

    @Override
    public JsonElement serialize(BookingList bookings, Type typeOfT, JsonSerializationContext context) {
        // An empty list is written as [] instead of an empty object.
        if (bookings.items.isEmpty()) {
            return new JsonArray();
        }
        return bookings.toJson();
    }
}
