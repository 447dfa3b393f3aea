/*
 * Matches discovered beacons against a JSON map of control entries and, when one lies within its
 * radius, passes its IP and port to LiveTranslateRepository. refreshConfiguration() must load the
 * map from a file before any match can happen. onBeaconsDiscovered() looks beacons up by
 * major:minor and skips batches for five seconds after each match.
 */
package com.bratero.android.core.beacons;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.bratero.android.core.beacons.models.LiveBeaconData;
import com.bratero.android.core.repositories.livetranslate.LiveTranslateRepository;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;

public class UpdatingDataBeaconServiceListener extends NoOpPdfBeaconServiceListener {

    private static final String TAG = UpdatingDataBeaconServiceListener.class.getSimpleName();

    @NonNull
    private final Map<String, LiveBeaconData> controls = new HashMap<>();
    @NonNull
    private final Gson gson = new Gson();
    @NonNull
    private final LiveTranslateRepository liveShowRepository;
    /**
     * Starts at zero, so the first batch always passes the five-second check.
     */
    private long lastUpdate;


    public UpdatingDataBeaconServiceListener(@NonNull final LiveTranslateRepository liveShowRepository) {
        this.liveShowRepository = liveShowRepository;
    }

    @Override
    public void onBeaconsDiscovered(final Collection<Beacon> beacons) {
        final long currentUpdate = System.currentTimeMillis();
        final long diffMillis = currentUpdate - lastUpdate;

        final long delay = TimeUnit.SECONDS.toMillis(5);

        // lastUpdate moves only on a match, so each batch without a match is still forwarded
        // through setReceiveBeacons. After a match at 10000 ms, the next batch checked is the
        // first one after 15000 ms.
        if (diffMillis > delay) {
            liveShowRepository.setReceiveBeacons(beacons);

            for (final Beacon beacon : beacons) {
                final String key = beacon.getId2().toString() + ":" + beacon.getId3().toString(); // major:minor

                final LiveBeaconData liveShow = controls.get(key);

                // The first beacon in the collection's iteration order that lies within its radius
                // wins.
                if (liveShow != null && beacon.getDistance() <= liveShow.getRadius()) {
                    lastUpdate = currentUpdate;
                    liveShowRepository.setControlData(liveShow.getIp(), liveShow.getPort());
                    break;
                }
            }
        }
    }

    @Override
    public void refreshConfiguration(@NonNull final String path) {
        try {
            final Map<String, LiveBeaconData> controlsTmp = gson.fromJson(new FileReader(path), new TypeToken<Map<String, LiveBeaconData>>() {
            }.getType());

            // A file whose JSON yields null, such as an empty file, leaves the map empty rather
            // than keeping old entries.
            controls.clear();
            if (controlsTmp != null) {
                controls.putAll(controlsTmp);
            }
        } catch (JsonParseException | FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
