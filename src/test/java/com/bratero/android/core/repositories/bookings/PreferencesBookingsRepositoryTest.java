/*
 * Decodes a booking file with the API's Gson configuration and stores it through
 * PreferencesBookingsRepository backed by shared preferences. It then reads the file back, both
 * whole and item by item by index. Each repository() call builds a new repository over the same
 * preferences, so reads after a store go through storage rather than memory. A second test checks
 * that items whose hour is empty or absent still get a subtitle that begins with their date.
 */
package com.bratero.android.core.repositories.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.BookingType;
import com.bratero.android.core.data.api.booking.items.BookingItem;
import com.bratero.android.core.data.api.booking.items.EmotionPassBooking;
import com.bratero.android.core.data.api.booking.items.ParkingBooking;
import com.bratero.android.core.repositories.preferences.AndroidPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A booking file as the booking API sends it: decoded, stored, read back item by item as the detail screen does. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesBookingsRepositoryTest {

    /**
     * The arrays under "1" and "5" give two items each, the objects under "3" and "7" give one
     * each, and "99" gives none, for six items in all.
     */
    private static final String FILE = "{\"code_dossier\":\"D123\",\"date_dossier\":\"2026-06-20\","
            + "\"contact\":{\"nom\":\"Martin\",\"prenom\":\"Lea\"},"
            + "\"reservations\":{"
            + "\"1\":[true,true],"
            + "\"3\":{\"libelle\":\"Hotel\",\"date\":\"2026-06-20\",\"nb_nuit\":1,\"chambres\":[]},"
            + "\"5\":[{\"libelle\":\"Grand Parc\",\"date_debut\":\"2026-06-20\",\"detail\":[]},"
            + "{\"libelle\":\"Grand Parc 2 jours\",\"date_debut\":\"2026-06-21\",\"detail\":[]}],"
            + "\"7\":{\"libelle\":\"Pass\",\"detail\":[]},"
            + "\"99\":{\"libelle\":\"unknown type\"}}}";

    /**
     * Every test uses the preferences named "bookings-test"; Robolectric starts each test with a
     * new application, so nothing stored carries over.
     */
    private static PreferencesBookingsRepository repository() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("bookings-test", Context.MODE_PRIVATE);
        return new PreferencesBookingsRepository(new AndroidPreferences(preferences, preferences.edit()));
    }

    @Test
    public void everyItemSurvivesStorageUnderItsOwnId() {
        Booking booking = BaseApi.apiGsonConfig().fromJson(FILE, Booking.class);
        // Unknown type keys are ignored; each parking of the array is an item.
        assertEquals(6, booking.bookings.items.size());

        // The file is stored twice under the same code "D123" and still counts once.
        repository().addBooking(booking);
        repository().addBooking(BaseApi.apiGsonConfig().fromJson(FILE, Booking.class));
        PreferencesBookingsRepository stored = repository();
        assertEquals(1, stored.getBookingsCount());

        Booking reloaded = stored.getBooking("D123");
        assertEquals(6, reloaded.bookings.items.size());
        assertEquals("Martin", reloaded.contact.lastName);
        int parkings = 0;
        // Item ids are the positions 0 to 5 in the file's item list, and each stored item keeps
        // the type of the item at that position.
        for (int id = 0; id < 6; id++) {
            BookingItem item = stored.getBookingItem("D123", id);
            assertEquals(reloaded.bookings.items.get(id).getBookingType(), item.getBookingType());
            if (item instanceof ParkingBooking) parkings++;
            if (item instanceof EmotionPassBooking) {
                // The pass learns from the rest of the file that a night-city hotel is booked.
                assertTrue(((EmotionPassBooking) item).hasNightCityHotel);
            }
        }
        // There are two parkings and two Grand Parc tickets among the six items.
        assertEquals(2, parkings);
        int tickets = 0;
        for (BookingItem item : reloaded.bookings.items) {
            if (item.getBookingType() == BookingType.GRAND_PARC_TICKET) tickets++;
        }
        assertEquals(2, tickets);
    }

    @Test
    public void itemsWithoutAFullHourStillGetTheirListSubtitle() {
        // A restaurant booked without an hour and a falconry show with an empty departure hour.
        Booking booking = BaseApi.apiGsonConfig().fromJson("{\"code_dossier\":\"D124\",\"reservations\":{"
                + "\"14\":[{\"libelle\":\"Restaurant\",\"date\":\"2026-06-20\",\"repas\":[]}],"
                + "\"13\":{\"libelle\":\"Fauconnerie\",\"date\":\"2026-06-20\",\"heure_depart\":\"\"}}}", Booking.class);

        // Only two keys appear here, "14" as an array of one and "13" as an object, so there are
        // two items.
        assertEquals(2, booking.bookings.items.size());
        for (BookingItem item : booking.bookings.items) {
            // The date "2026-06-20" shows as "20/06/2026", day first, at the start of each
            // subtitle.
            assertTrue(item.getSubtitle().startsWith("20/06/2026"));
        }
    }
}
