/*
 * Supplies map views asynchronously, as an RxJava Observable built for the given Android context.
 */
package io.calvaza.android.map;

import android.content.Context;

import rx.Observable;

/**
 * Makes the map views that a {@link MapWrapperView} shows.
 */
public interface MapViewProvider {

    Observable<? extends MapView> get(Context context);
}
