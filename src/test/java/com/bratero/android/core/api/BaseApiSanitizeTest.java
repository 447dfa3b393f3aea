/*
 * Drives BaseApi.sanitize with JSON envelopes parsed by the API's own Gson setup: status 1 gives
 * the data array, and any other status becomes the matching ResponseStatus.
 */
package com.bratero.android.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bratero.android.core.data.api.ApiException;
import com.bratero.android.core.data.api.ApiResponse;
import com.bratero.android.core.data.api.ResponseStatus;
import com.bratero.android.core.data.api.booking.Booking;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Single;

/** The API's envelope: data only when the status is OK, otherwise an ApiException carrying the status the booking screen maps to a message. */
@RunWith(RobolectricTestRunner.class)
public class BaseApiSanitizeTest {

    private static Booking[] sanitize(String json) {
        // The anonymous TypeToken keeps the generic type ApiResponse<Booking[]>, so Gson builds
        // the data with Booking elements.
        ApiResponse<Booking[]> response = BaseApi.apiGsonConfig().fromJson(json, new TypeToken<ApiResponse<Booking[]>>() {}.getType());
        // toBlocking().value() waits for the Single and rethrows its error, which failureOf
        // catches.
        return Single.just(response).compose(BaseApi.<Booking[]>sanitize()).toBlocking().value();
    }

    private static ResponseStatus failureOf(String json) {
        try {
            sanitize(json);
        } catch (RuntimeException e) {
            // The error arrives as a RuntimeException whose cause is the ApiException, so the
            // status is read from the cause; any other cause fails the test with a
            // ClassCastException.
            return ((ApiException) e.getCause()).status;
        }
        fail("no error for " + json);
        // Never reached, since fail throws; the return only satisfies the compiler.
        return null;
    }

    @Test
    public void okGivesTheDataAndOtherStatusesFailWithTheirStatus() {
        // code_dossier maps to code, and an empty reservations array gives an empty item list
        // rather than null.
        Booking[] bookings = sanitize("{\"status\":1,\"message\":\"\",\"data\":[{\"code_dossier\":\"D1\",\"reservations\":[]}]}");
        assertEquals("D1", bookings[0].code);
        assertEquals(0, bookings[0].bookings.items.size());

        assertEquals(ResponseStatus.UNKNOWN_BOOKING, failureOf("{\"status\":-2,\"message\":\"Dossier inconnu\",\"data\":null}"));
        assertEquals(ResponseStatus.UNSUPPORTED_BOOKING, failureOf("{\"status\":-3,\"message\":\"\",\"data\":null}"));
        // A code the app doesn't know is a plain error.
        assertEquals(ResponseStatus.ERROR, failureOf("{\"status\":7,\"message\":\"\",\"data\":null}"));
    }
}
