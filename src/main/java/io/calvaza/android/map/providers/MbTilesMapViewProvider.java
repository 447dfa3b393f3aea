/*
 * Map-view provider that turns each MBTiles file emitted by the given observable into a new
 * MbtilesOsmMapView. It passes along the density flag and background color. Views are built only
 * when the returned observable is subscribed, one per emitted file, using the context passed to
 * get.
 */
package io.calvaza.android.map.providers;

import android.content.Context;

import androidx.annotation.NonNull;

import io.calvaza.android.map.MapView;
import io.calvaza.android.map.MapViewProvider;
import io.calvaza.android.map.views.osm.MbtilesOsmMapView;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public class MbTilesMapViewProvider implements MapViewProvider {

    @NonNull private final Observable<File> mbtilesProvider;
    private final boolean withDensity;
    private final int bgColor;

    public MbTilesMapViewProvider(@NonNull Observable<File> mbtilesProvider, boolean withDensity) {
        // Delegates with a background color of 0.
        this(mbtilesProvider, withDensity, 0);
    }

    public MbTilesMapViewProvider(@NonNull Observable<File> mbtilesProvider, boolean withDensity, int bgColor) {
        this.mbtilesProvider = mbtilesProvider;
        this.withDensity = withDensity;
        this.bgColor = bgColor;
    }

    @Override
    public Observable<? extends MapView> get(final Context context) {
        // Each upstream file becomes a fresh view, while errors and completion pass through the
        // map unchanged.
        return mbtilesProvider.map(new Func1<File, MapView>() {
            @Override
            public MapView call(File file) {
                return new MbtilesOsmMapView(context, file, withDensity, bgColor);
            }
        });
    }
}
