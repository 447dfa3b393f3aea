/*
 * Loads a KML document from an app asset, a local file or an http(s) URL and builds a single
 * osmdroid overlay from it for the given map view. The loading is deferred until subscription,
 * runs on the io scheduler and delivers its result on the Android main thread. A failed parse or
 * an IOException becomes an error notification, while any other URI scheme completes without
 * emitting an overlay.
 */
package io.calvaza.android.map.views.osm.factories;

import android.content.res.AssetManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.internal.Util;

import org.osmdroid.bonuspack.kml.KmlDocument;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class AndroidKmlOverlayFactory implements KmlOverlayFactory {

    private static final String URI_PREFIX_ANDROID_ASSET = "file:///android_asset/";

    @Override
    public Observable<Overlay> create(@NonNull final MapView mapView, @NonNull final String uri) {
        // With defer, nothing is read until a subscriber arrives, and each subscription parses the
        // source anew.
        return Observable.defer(new Func0<Observable<Overlay>>() {
            @Override
            public Observable<Overlay> call() {
                KmlDocument document = new KmlDocument();

                if (uri.startsWith("file://")) {
                    if (uri.startsWith(URI_PREFIX_ANDROID_ASSET)) {
                        AssetManager assetManager = mapView.getContext().getAssets();
                        InputStream is = null;

                        try {
                            is = assetManager.open(uri.substring(URI_PREFIX_ANDROID_ASSET.length()));
                            if (document.parseKMLStream(is, null)) {
                                return overlayFrom(mapView, document);
                            }
                            return Observable.error(new IllegalArgumentException("Unable to load kml from asset " + uri));

                        } catch (IOException e) {
                            return Observable.error(e);

                        } finally {
                            Util.closeQuietly(is);
                        }
                    }

                    Uri fileUri = Uri.parse(uri);
                    File file = new File(fileUri.getPath());
                    if (document.parseKMLFile(file)) {
                        return overlayFrom(mapView, document);
                    }
                    return Observable.error(new IllegalArgumentException("Unable to load kml from file " + file));

                } else {
                    if (uri.startsWith("http://") || uri.startsWith("https://")) {
                        if (document.parseKMLUrl(uri)) {
                            return overlayFrom(mapView, document);
                        }
                        return Observable.error(new IllegalArgumentException("Unable to load kml from url " + uri));
                    }
                }

                return Observable.empty();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Overlay> overlayFrom(MapView mapView, KmlDocument document) {
        // Builds the whole document from its root folder into one overlay, with no default styles
        // passed in.
        return Observable.just(document.mKmlRoot.buildOverlay(mapView, null, null, document));
    }
}
