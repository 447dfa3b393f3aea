/*
 * Decides whether a point lies inside an Area, and whether a new location fix should replace the
 * current one. isMoreAccurate stores the time of the latest GPS fix it has seen in lastGpsTime.
 * Its answer for network fixes therefore depends on earlier calls on the same instance.
 */
package io.calvaza.android.geolocation.gps.location;

import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DefaultLocationComparator implements LocationComparator {
    private final long gpsValidityDuration;

    private long lastGpsTime;

    public DefaultLocationComparator(long gpsValidityDuration) {
        this.gpsValidityDuration = gpsValidityDuration;
    }

    @Override public boolean isIn(double latitude, double longitude, @NonNull Area area) {
        Location currentLocation = new Location("programmatic");
        currentLocation.setLatitude(latitude);
        currentLocation.setLongitude(longitude);

        Location targetLocation = new Location("programmatic");
        targetLocation.setLatitude(area.getLatitude());
        targetLocation.setLongitude(area.getLongitude());

        // distanceTo returns metres. Because the test is strict less-than, a point exactly on the
        // edge counts as outside.
        return currentLocation.distanceTo(targetLocation) < area.getRadius();
    }

    @Override public boolean isMoreAccurate(@NonNull Location newLocation, @Nullable Location currentLocation) {
        // lastGpsTime starts at 0, so before any GPS fix arrives the delta is the new fix's whole
        // timestamp.
        long timeDelta = newLocation.getTime() - lastGpsTime;

        if (LocationManager.GPS_PROVIDER.equals(newLocation.getProvider())) {
            lastGpsTime = newLocation.getTime();
        }

        if (currentLocation == null) {
            return true;
        }

        float distance = newLocation.distanceTo(currentLocation);
        float currentAccuracy = currentLocation.getAccuracy();
        float newAccuracy = newLocation.getAccuracy();

        // A fix inside the current accuracy circle wins only if it is tighter. For example,
        // distance 5 with current accuracy 20 and new accuracy 10 gives 10 < 20, so true.
        if (distance < currentAccuracy) {
            return newAccuracy < currentAccuracy;
        }

        // A network fix only replaces a GPS fix once the last GPS fix is too old
        else if (LocationManager.GPS_PROVIDER.equals(currentLocation.getProvider()) &&
                 LocationManager.NETWORK_PROVIDER.equals(newLocation.getProvider())) {
            // For example, with validity 60000, last GPS fix at 1000 and network fix at 50000, the
            // delta is 49000, so this returns false.
            return timeDelta > gpsValidityDuration;
        }

        // Otherwise the two fixes must lie farther apart than both accuracies added together. For
        // example, 50 > 20 + 10 gives true.
        return distance > currentAccuracy + newAccuracy;
    }
}
