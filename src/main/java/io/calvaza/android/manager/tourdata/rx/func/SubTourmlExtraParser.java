/*
 * Expands a tour into the tours described by its XML assets. Each asset whose source format is
 * "text/xml" is handled on its own: when the local checksum matches the server one the stored copy
 * is parsed, otherwise the file is downloaded and its text converted into a tour. The returned
 * stream emits one tour per such asset and simply completes when there is none.
 */
package io.calvaza.android.manager.tourdata.rx.func;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.injectors.rx.FuncInjector;
import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;
import io.calvaza.android.manager.tourdata.providers.ItemRequestProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

/**
 * Used as a flatMap function: one tour goes in and a stream of tours comes out.
 */
public class SubTourmlExtraParser implements Func1<Tour, Observable<Tour>> {

    @NonNull private final ItemInfoProvider itemInfoProvider;

    @NonNull private final ItemRequestProvider<Tour> requestProvider;

    @NonNull private final Converter<String, Tour> stringToItemConverter;

    public SubTourmlExtraParser(@NonNull ItemInfoProvider itemInfoProvider,
                                @NonNull ItemRequestProvider<Tour> requestProvider,
                                @NonNull Converter<String, Tour> stringToItemConverter) {
        this.itemInfoProvider = itemInfoProvider;
        this.requestProvider = requestProvider;
        this.stringToItemConverter = stringToItemConverter;
    }

    @Override
    public Observable<Tour> call(Tour tour) {
        // Captured once so the inner functions can look up local checksums and paths for this
        // tour.
        final String itemId = tour.getId();

        return Observable.just(tour)
            .map(new Func1<Tour, List<Asset>>() {
                @Override
                public List<Asset> call(Tour tour) {
                    List<Asset> list = new ArrayList<>();

                    for (Asset asset : tour.getAssets())
                        if ("text/xml".equals(asset.getSource().getFormat()))
                            list.add(asset);

                    return list;
                }
            })
            .flatMap(FuncInjector.<Asset>split())
            .flatMap(new Func1<Asset, Observable<Tour>>() {
                @Override
                public Observable<Tour> call(Asset asset) {
                    // Reuse the local copy when its checksum matches, otherwise download it
                    String localMd5 = itemInfoProvider.localAssetMd5(itemId, asset.getSource().getUri());
                    // Calling equals on the server checksum means a missing local checksum (null)
                    // never matches and forces a download.
                    if (asset.getSource().getMd5().equals(localMd5))
                        return Observable.just(asset)
                                .map(FuncInjector.parse(itemInfoProvider.localAssetPath(itemId, asset), Tour.class));

                    return requestProvider.asset(asset.getSource().getUri())
                            .flatMap(new Func1<ResponseBody, Observable<Tour>>() {

                                @Override
                                public Observable<Tour> call(ResponseBody body) {
                                    try {
                                        // string() reads the whole body into memory; a read
                                        // failure is turned into an error notification that ends
                                        // the returned stream.
                                        String content = body.string();
                                        return Observable.just(stringToItemConverter.convert(content));
                                    } catch (IOException e) {
                                        return Observable.error(e);
                                    }
                                }
                            });
                }
            });
    }
}
