/*
 * Turns the booking response object, whose member names are booking type keys, into one flat list
 * of typed BookingItem objects and back. fromJson hands each non-null member to addBookingItem,
 * which picks the item class by type and tags every item with it; initBookingsDetail then runs
 * once over the whole list to copy hotel and restaurant presence onto pass and service items.
 * toJson regroups items by type key and renumbers their ids.
 */
package com.bratero.android.core.data.api.booking;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.api.booking.items.BookingItem;
import com.bratero.android.core.data.api.booking.items.EmotionPassBooking;
import com.bratero.android.core.data.api.booking.items.HotelBooking;
import com.bratero.android.core.data.api.booking.items.ParkingBooking;
import com.bratero.android.core.data.api.booking.items.RestaurantBooking;
import com.bratero.android.core.data.api.booking.items.ServiceBooking;
import com.bratero.android.core.data.api.booking.items.ShuttleBooking;
import com.bratero.android.core.data.api.booking.items.TicketBooking;
import com.bratero.android.core.data.api.booking.items.WorkshopBooking;
import com.bratero.android.core.data.api.booking.items.WorkshopWithHourBooking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookingList {

    /**
     * Items follow the order of keys in the source object, then array order within each key, since
     * Gson's JsonObject keeps insertion order; toJson writes them back in this order.
     */
    public List<BookingItem> items = new ArrayList<>();

    public BookingList(){}

    public static BookingList fromJson(JsonObject jsonObject){

        BookingList bookingList = new BookingList();

        Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();//will return members of your object

        for (Map.Entry<String, JsonElement> entry: entries) {
            // A key present with a JSON null value adds no items.
            if(entry.getValue() == null || entry.getValue().isJsonNull()){
                continue;
            }

            addBookingItem(bookingList.items, entry.getKey(), entry.getValue());
        }

        // Must run after the loop: the flags depend on every item in the list, so running it per
        // key would leave items added before a hotel or restaurant with stale false flags.
        initBookingsDetail(bookingList.items);

        return bookingList;
    }

    /**
     * The first pass records whether any hotel, night city hotel or restaurant exists; the second
     * writes those answers onto pass and service items. With a PARTNER_HOTEL and a GEOLOCATION
     * service, the service gets hasHotel true and hasNightCityHotel false.
     */
    private static void initBookingsDetail(List<BookingItem> bookingItems) {
        boolean hasNightCityHotel = false, hasHotel = false, hasRestaurant = false;

        for (BookingItem item : bookingItems) {
            if (item instanceof HotelBooking) {
                if (item.getBookingType() == BookingType.NIGHT_CITY_HOTEL) {
                    hasNightCityHotel = true;
                    // a night city hotel also counts as a hotel
                    hasHotel = true;
                } else {
                    hasHotel = true;
                }
            } else if (item instanceof RestaurantBooking) {
                hasRestaurant = true;
            }
        }

        for (BookingItem item : bookingItems) {
            if (item instanceof EmotionPassBooking) {
                ((EmotionPassBooking) item).hasNightCityHotel = hasNightCityHotel;
                ((EmotionPassBooking) item).hasRestaurant = hasRestaurant;
            } else if (item instanceof ServiceBooking) {
                ((ServiceBooking) item).hasHotel = hasHotel;
                ((ServiceBooking) item).hasNightCityHotel = hasNightCityHotel;
            }
        }
    }

    public JsonElement toJson(){
        // toJsonTree uses each item's runtime class, so subclass fields are written too.
        Gson gson = BaseApi.apiGsonConfig();

        JsonObject result = new JsonObject();
        for (int i = 0; i < this.items.size(); i++) {
            BookingItem item = this.items.get(i);

            // Overwrites each id with the list index, so ids run 0, 1, 2 in list order after every
            // call and any earlier id is lost.
            item.setId(i);
            // Switching on a null type throws NullPointerException; items built by addBookingItem
            // always have one. A type not named in the cases is left out of the result.
            switch (item.getBookingType()){
                case PARKING:
                case SHUTTLE:
                case NIGHT_CITY_HOTEL:
                case PARTNER_HOTEL:
                case GRAND_PARC_TICKET:
                case FEUXFOLLETS_TICKET:
                case CINESCENIE_TICKET:
                case EMOTION_PASS:
                case GEOLOCATION:
                case ELECTRIC_WHEELCHAIR:
                case MANUAL_WHEELCHAIR:
                case STROLLER:
                case DOG_BOARDING:
                case FALCONRY:
                case WORKSHOP_BEHIND_SCENES_ANIMAL:
                case WORKSHOP_HORSE:
                case WORKSHOP_SEWING:
                case WORKSHOP_FENCING:
                case WORKSHOP_WARRIOR:
                case RESTAURANT:
                    // Each type is collected into one array, a shuttle as its array of trips. Nested groups read by
                    // addBookingItem come back flattened into that single array.
                    if(!result.has(item.getBookingType().getKey())){
                        result.add(item.getBookingType().getKey(), new JsonArray());
                    }

                    result.getAsJsonArray(item.getBookingType().getKey()).add(item instanceof ShuttleBooking
                            ? ((ShuttleBooking)item).toJsonArray() : gson.toJsonTree(item));

                    break;
            }
        }

        return result;
    }

    /**
     * Parses one response member into items and appends them to bookingItems. An object gives one
     * item and an array one item per element; for shuttles an array is one item and an array of
     * arrays one item per inner array.
     */
    private static void addBookingItem(List<BookingItem> bookingItems, String key, JsonElement value){
        try {
            // A null type means the key is not handled, and the member is dropped without error.
            BookingType bookingType = BookingType.fromKey(key);

            if (bookingType == null) {
                return;
            }

            Gson gson = BaseApi.apiGsonConfig();

            List<BookingItem> items = new ArrayList<>();

            boolean isArray = value.isJsonArray();
            // Only the first element is checked: [[a],[b]] counts as multi, while [] and [a,b] do
            // not, so an empty array is treated as a plain array.
            boolean isMultiArray = isArray && value.getAsJsonArray().size() > 0 && value.getAsJsonArray().get(0).isJsonArray();
            switch (bookingType) {
                case SHUTTLE:

                    if (isMultiArray) {
                        for (JsonElement jsonElement : value.getAsJsonArray()) {
                            items.add(ShuttleBooking.from(jsonElement.getAsJsonArray()));
                        }
                    } else if(isArray){
                        items.add(ShuttleBooking.from(value.getAsJsonArray()));
                    }

                    break;
                case PARKING:
                    // An array of 3 gives 3 parking items (a stored one keeps its id), and any
                    // non-array value gives one.
                    if (isArray) {
                        for (JsonElement jsonElement : value.getAsJsonArray()) {
                            items.add(jsonElement.isJsonObject() ? gson.fromJson(jsonElement, ParkingBooking.class) : new ParkingBooking());
                        }
                    } else {
                        items.add(new ParkingBooking());
                    }

                    break;
                case NIGHT_CITY_HOTEL:
                case PARTNER_HOTEL:
                    // Both hotel keys parse into the same class; the type set after the switch is
                    // what later tells them apart.
                    if (isArray) {
                        for (JsonElement jsonElement : value.getAsJsonArray()) {
                            items.add(gson.fromJson(jsonElement, HotelBooking.class));
                        }
                    } else {
                        // A non-array value is read as one object; a primitive here makes Gson
                        // throw a JsonParseException, so this key is dropped.
                        items.add(gson.fromJson(value, HotelBooking.class));
                    }

                    break;
                case GRAND_PARC_TICKET:
                case FEUXFOLLETS_TICKET:
                case CINESCENIE_TICKET:
                    if (isArray) {
                        for (JsonElement jsonElement : value.getAsJsonArray()) {
                            items.add(gson.fromJson(jsonElement, TicketBooking.class));
                        }
                    } else {
                        items.add(gson.fromJson(value, TicketBooking.class));
                    }

                    break;
                case EMOTION_PASS:
                    if (isArray) {
                        for (JsonElement jsonElement : value.getAsJsonArray()) {
                            items.add(gson.fromJson(jsonElement, EmotionPassBooking.class));
                        }
                    } else {
                        items.add(gson.fromJson(value, EmotionPassBooking.class));
                    }

                    break;
                case GEOLOCATION:
                case ELECTRIC_WHEELCHAIR:
                case MANUAL_WHEELCHAIR:
                case STROLLER:
                case DOG_BOARDING:
                    if (isArray) {
                        for (JsonElement jsonElement : value.getAsJsonArray()) {
                            items.add(gson.fromJson(jsonElement, ServiceBooking.class));
                        }
                    } else {
                        items.add(gson.fromJson(value, ServiceBooking.class));
                    }

                    break;
                case FALCONRY:
                case WORKSHOP_BEHIND_SCENES_ANIMAL:
                case WORKSHOP_HORSE:
                case WORKSHOP_SEWING:
                    if (isArray) {
                        for (JsonElement jsonElement : value.getAsJsonArray()) {
                            items.add(gson.fromJson(jsonElement, WorkshopWithHourBooking.class));
                        }
                    } else {
                        items.add(gson.fromJson(value, WorkshopWithHourBooking.class));
                    }

                    break;
                case WORKSHOP_FENCING:
                case WORKSHOP_WARRIOR:
                    if (isArray) {
                        for (JsonElement jsonElement : value.getAsJsonArray()) {
                            items.add(gson.fromJson(jsonElement, WorkshopBooking.class));
                        }
                    } else {
                        items.add(gson.fromJson(value, WorkshopBooking.class));
                    }

                    break;
                case RESTAURANT:
                    // Each inner array is sorted on its own and appended, so groups keep input
                    // order and are not merged: with dates ordered a before b before c,
                    // [[b,a],[c]] gives a, b, c but [[c],[b,a]] gives c, a, b.
                    if (isMultiArray) {
                        for (JsonElement jsonElement : value.getAsJsonArray()) {
                            List<RestaurantBooking> list = new ArrayList<>();
                            for (JsonElement element : jsonElement.getAsJsonArray()) {
                                list.add(gson.fromJson(element, RestaurantBooking.class));
                            }

                            // Dates are compared as strings ignoring case, so the order is
                            // chronological only when dates are written year first in fixed width.
                            Collections.sort(list, (o1, o2) -> o1.date.compareToIgnoreCase(o2.date));
                            items.addAll(list);
                        }
                    } else if(isArray) {
                        List<RestaurantBooking> list = new ArrayList<>();
                        for (JsonElement jsonElement : value.getAsJsonArray()) {
                            list.add(gson.fromJson(jsonElement, RestaurantBooking.class));
                        }

                        Collections.sort(list, (o1, o2) -> o1.date.compareToIgnoreCase(o2.date));
                        items.addAll(list);
                    }

                    break;
            }

            // Tags every item with the key's type, which toJson groups by and initBookingsDetail
            // reads.
            for (BookingItem item : items) {
                item.setBookingType(bookingType);
            }

            // Items reach bookingItems only here, after the whole member parsed; a
            // JsonParseException from any element is swallowed by the catch, and the member then
            // contributes nothing, not a partial list.
            bookingItems.addAll(items);
        } catch (JsonParseException e) {
        } // Silent Catch
    }
}
