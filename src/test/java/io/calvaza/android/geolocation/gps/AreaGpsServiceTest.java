/*
 * Runs a GPS service under Robolectric with one targeted area. It checks that a fix inside the
 * area marks the area's marker nearby and broadcasts that, and that a later fix outside marks it
 * undetected. The area and marker repositories share one database executor. The area-managing
 * listener reads the areas, compares each fix and writes to the marker repository, which sends a
 * broadcast for each change. The listener must be stored in the service's static field before
 * Robolectric builds the service, because the service's no-argument constructor reads it.
 */
package io.calvaza.android.geolocation.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.bratero.android.core.injectors.DatabaseInjector;
import com.bratero.android.core.injectors.ExecutorInjector;
import com.bratero.android.core.providers.database.DatabaseVersionProvider;

import io.calvaza.android.database.Database;
import io.calvaza.android.database.DatabaseExecutor;
import io.calvaza.android.geolocation.gps.listener.AreaManagingGpsServiceListener;
import io.calvaza.android.geolocation.gps.location.Area;
import io.calvaza.android.geolocation.gps.location.DefaultLocationComparator;
import io.calvaza.android.geolocation.gps.repository.PersistingAreaRepository;
import io.calvaza.android.geolocation.marker.MarkerIntentFactory;
import io.calvaza.android.geolocation.marker.repository.BroadcastingMarkerRepository;
import io.calvaza.android.geolocation.marker.repository.MarkerRepository;
import io.calvaza.android.geolocation.marker.repository.PersistingMarkerRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaGpsServiceTest {

    /** The GPS service of an app that marks the markers of the areas the user enters. */
    public static class ParkGpsService extends GpsService {
        /**
         * Static because Robolectric creates the service through its no-argument constructor,
         * which has no other way to receive the listener. The test sets it before buildService is
         * called.
         */
        static AreaManagingGpsServiceListener listener;

        public ParkGpsService() {
            super(listener, new DefaultLocationComparator(10000),
                    (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE),
                    (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Builds a GPS fix with an accuracy of 5, stamped with the current wall time and Robolectric's
     * elapsed-realtime clock. A fix made after ShadowSystemClock.advanceBy therefore carries a
     * later elapsed time than the one before it.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void enteringAnAreaMarksItsMarkerNearbyAndLeavingItUndetected() {
        Database.initialize(application, new DatabaseVersionProvider(), DatabaseInjector.databaseListener());
        DatabaseExecutor executor = ExecutorInjector.databaseExecutor();
        // Maps each stored row to an Area from its marker_identifier, latitude, longitude and
        // radius columns.
        PersistingAreaRepository areas = new PersistingAreaRepository(executor, cursor -> Area.Builder
                .area(cursor.getString(cursor.getColumnIndexOrThrow("marker_identifier")))
                .withLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")))
                .withLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")))
                .withRadius(cursor.getDouble(cursor.getColumnIndexOrThrow("radius")))
                .build());
        areas.setTargetedAreas(Collections.singletonList(Area.Builder.area("arena").withLatitude(46.89).withLongitude(-0.93).withRadius(100).build()));
        // Persists the marker states and sends a broadcast for each change, which the assertions
        // below read back.
        MarkerRepository markers = new BroadcastingMarkerRepository(application,
                new PersistingMarkerRepository(executor, cursor -> cursor.getString(cursor.getColumnIndexOrThrow("identifier"))),
                new MarkerIntentFactory(application));
        ParkGpsService.listener = new AreaManagingGpsServiceListener(areas, new DefaultLocationComparator(10000), markers);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);

        Robolectric.buildService(ParkGpsService.class).create().startCommand(0, 1);
        // The fix is 0.0003 degrees of latitude north of the arena's centre, about 33 m, and the
        // test expects it to count as inside the area.
        shadowOf(locationManager).simulateLocation(fix(46.8903, -0.93));
        // Idling the main looper delivers the simulated location and runs the work it starts
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(markers.isNearby("arena"));
        // Only the last broadcast is checked, as it is the one the latest fix produced.
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        assertEquals(MarkerIntentFactory.ACTION_MARK_AS_NEARBY, broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals("arena", broadcasts.get(broadcasts.size() - 1).getStringExtra(MarkerIntentFactory.EXTRA_MARKER_ID));

        // Past the 3 s between two updates of a service in the background
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        // 46.9 is 0.01 degrees north of the centre, about 1.1 km, and the test expects that to
        // count as outside the area.
        shadowOf(locationManager).simulateLocation(fix(46.9, -0.93));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(markers.isNearby("arena"));
        broadcasts = shadowOf(application).getBroadcastIntents();
        assertEquals(MarkerIntentFactory.ACTION_MARK_AS_UNDETECTED, broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
