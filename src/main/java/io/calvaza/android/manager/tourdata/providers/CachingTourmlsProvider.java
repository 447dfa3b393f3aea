/*
 * Serves the Tour and TourSet parsed from local files as Observables and keeps the last parsed one
 * of each in memory. Each Observable is deferred, so the cache is checked when a subscriber
 * subscribes. A fresh parse stores its result in the cache via doOnNext. refresh empties both
 * caches, so the next subscription reads the files again.
 */
package io.calvaza.android.manager.tourdata.providers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.injectors.rx.FuncInjector;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.models.server.TourSet;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class CachingTourmlsProvider implements TourmlsProvider {

    @NonNull private final ItemInfoProvider toursetInfoProvider;
    @NonNull private final ItemInfoProvider tourInfoProvider;
    /**
     * Holds only one tour, so asking for another id parses that tour and replaces this one.
     */
    @Nullable private Tour tourml;
    @Nullable private TourSet tourset;

    public CachingTourmlsProvider(@NonNull ItemInfoProvider toursetInfoProvider,@NonNull ItemInfoProvider tourInfoProvider){
        this.toursetInfoProvider = toursetInfoProvider;
        this.tourInfoProvider = tourInfoProvider;
    }

    @Override
    public void refresh() {
        tourml = null;
        tourset = null;
    }

    @Override
    public Observable<Tour> tourml(final String tourId) {
        // The path is fixed when tourml is called, while the cache check runs again at each
        // subscription.
        final String localPath = tourInfoProvider.localPath(tourId);
        return Observable.defer(new Func0<Observable<Tour>>() {
            @Override
            public Observable<Tour> call() {
                // Example: subscribing to tourml("a") parses and caches a. Then tourml("b") parses
                // b and replaces a, and tourml("a") again parses a once more.
                return (tourml == null || !tourId.equals(tourml.getId()))?Observable.just(new File(localPath))
                        .map(FuncInjector.parse(Tour.class))
                        .doOnNext(new Action1<Tour>() {
                            @Override
                            public void call(Tour tour) {
                                CachingTourmlsProvider.this.tourml = tour;
                            }
                        }):
                        Observable.just(tourml);
            }
        });
    }

    @Override
    public Observable<TourSet> tourset() {
        // The tour set is looked up with a null item id.
        final String localPath = toursetInfoProvider.localPath(null);
        return Observable.defer(new Func0<Observable<TourSet>>() {
            @Override
            public Observable<TourSet> call() {
                return (tourset == null)?Observable.just(new File(localPath))
                        .map(FuncInjector.parse(TourSet.class))
                        .doOnNext(new Action1<TourSet>() {
                            @Override
                            public void call(TourSet tourSet) {
                                CachingTourmlsProvider.this.tourset = tourSet;
                            }
                        }):
                        Observable.just(tourset);
            }
        });
    }
}
