/*
 * Fans each ToursqlManager call out to a list of delegate managers and combines their answers into
 * one result. The check methods turn each delegate's Single into an Observable, merge them and
 * flatten every returned list into one combined list. The synchronise methods merge the delegates'
 * asset streams directly. Delegates are asked for their streams in list order, but merge
 * subscribes to all of them, so their results can interleave.
 */
package io.calvaza.android.manager.tourdata.managers;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.ToursqlManager;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.db.MissingAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

public class CompositeToursqlManager implements ToursqlManager {

    /**
     * Delegates in the order given. The list is kept as passed, so later changes to it show up in
     * the next call. An empty list gives empty results.
     */
    @NotNull
    private final List<ToursqlManager> managers;

    public CompositeToursqlManager(@NotNull List<ToursqlManager> managers) {
        this.managers = managers;
    }

    /**
     * Arrays.asList wraps the varargs array in a fixed-size list, so managers cannot be added or
     * removed afterwards through this list.
     */
    public static ToursqlManager compositeToursqlManager(@NotNull ToursqlManager... managers) {
        return new CompositeToursqlManager(Arrays.asList(managers));
    }

    @NotNull
    @Override
    public Single<List<MissingAsset>> checkForGlobalAssetUpdates() {
        // Each delegate's Single becomes a one-item Observable so that mergeLists can merge them
        // all and join their lists.
        final List<Observable<List<MissingAsset>>> yieldedValues = new ArrayList<>();
        for (final ToursqlManager manager : managers) {
           yieldedValues.add(manager.checkForGlobalAssetUpdates().toObservable());
        }
        return mergeLists(yieldedValues);
    }

    @NotNull
    @Override
    public Single<List<MissingAsset>> checkForTourUpdates(@NonNull String tourId) {
        final List<Observable<List<MissingAsset>>> yieldedValues = new ArrayList<>();
        for (final ToursqlManager manager : managers) {
            yieldedValues.add(manager.checkForTourUpdates(tourId).toObservable());
        }
        return mergeLists(yieldedValues);
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseGlobalAssets() {
        final List<Observable<Asset>> yieldedValues = new ArrayList<>();
        for (final ToursqlManager manager : managers) {
            yieldedValues.add(manager.synchroniseGlobalAssets());
        }
        // Assets from all delegates arrive in one stream as each delegate emits them. If any
        // delegate errors, merge ends the whole stream with that error.
        return Observable.merge(yieldedValues);
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseTourAssets(@NonNull String tourId) {
        final List<Observable<Asset>> yieldedValues = new ArrayList<>();
        for (final ToursqlManager manager : managers) {
            yieldedValues.add(manager.synchroniseTourAssets(tourId));
        }
        return Observable.merge(yieldedValues);
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseMetadataRepository(@NonNull String tourId) {
        final List<Observable<Asset>> yieldedValues = new ArrayList<>();
        for (final ToursqlManager manager : managers) {
            yieldedValues.add(manager.synchroniseMetadataRepository(tourId));
        }
        return Observable.merge(yieldedValues);
    }

    /**
     * Merges the one-list streams, emits every element of each list, then gathers all elements
     * back into one list. For example, delegates returning [a1, a2] and [b1] give one list of
     * three items, and no delegates give an empty list.
     */
    private <E> Single<List<E>> mergeLists(@NotNull final List<Observable<List<E>>> list) {
        return Observable.merge(list)
                .flatMap(new Func1<List<E>, Observable<E>>() {
                    @Override
                    public Observable<E> call(final List<E> es) {
                        return Observable.from(es);
                    }
                })
                .toList()
                .toSingle();
    }
}
