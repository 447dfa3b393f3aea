/*
 * Tours are fetched by id, while the single tour set takes none. Both arrive as Observables of the
 * XML-mapped Tour and TourSet.
 */
package io.calvaza.android.manager.tourdata.providers;

import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.models.server.TourSet;

import rx.Observable;

/**
 * The TourML documents on disk: one tour by id, and the tour set. refresh drops what was read.
 */
public interface TourmlsProvider {

    void refresh();

    Observable<Tour> tourml(String tourId);

    Observable<TourSet> tourset();
}
