/*
 * Assembles RemoteItem instances for tours. The static remoteTourFactoryWith overloads fill in
 * defaults one after another: a base URL from a string resource, then a parent folder on external
 * storage, then sub-TourML parsing switched off. The last overload builds the converters and the
 * tour info provider. Each create call wires that shared info provider and the factory's request
 * provider into a new RemoteItem. The item also gets a fresh XML converter, a local-data
 * predicate, a no-op updater and a missing-data converter. One chosen sub-TourML function goes
 * both into the missing-data converter and into the item itself.
 */
package io.calvaza.android.manager.tourdata.factories;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.RemoteItem;
import io.calvaza.android.manager.tourdata.converters.DefaultIdToUrlSafeConverter;
import io.calvaza.android.manager.tourdata.converters.FileToMd5Converter;
import io.calvaza.android.manager.tourdata.converters.TourIdToUrlConverter;
import io.calvaza.android.manager.tourdata.converters.TourToMissingDataConverter;
import io.calvaza.android.manager.tourdata.converters.XmlStringToTypeConverter;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.persistence.ItemUpdater;
import io.calvaza.android.manager.tourdata.predicates.HasItemLocalDataPredicate;
import io.calvaza.android.manager.tourdata.providers.ItemRequestProvider;
import io.calvaza.android.manager.tourdata.providers.tour.DefaultTourInfoProvider;
import io.calvaza.android.manager.tourdata.providers.tour.DefaultTourRequestProvider;
import io.calvaza.android.manager.tourdata.rx.func.IfAssetDifferentFunc1;
import io.calvaza.android.manager.tourdata.rx.func.SubTourmlExtraParser;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public class RemoteTourFactory implements RemoteItemFactory<Tour> {

    @NonNull
    private final DefaultTourInfoProvider tourInfoProvider;
    @NonNull
    private ItemRequestProvider<Tour> tourRequestProvider;
    /**
     * Read in create to choose between the sub-TourML parser and a function that emits nothing.
     */
    private final boolean parseSubTourmlForAssets;

    public RemoteTourFactory(@NonNull DefaultTourInfoProvider tourInfoProvider,
                              @NonNull String baseUrl,
                              boolean parseSubTourmlForAssets) {
        this.tourInfoProvider = tourInfoProvider;
        // One request provider per factory, shared by every item it creates.
        this.tourRequestProvider = new DefaultTourRequestProvider(baseUrl);
        this.parseSubTourmlForAssets = parseSubTourmlForAssets;
    }

    public static RemoteTourFactory remoteTourFactoryWith(@NonNull final Context context) {
        final String baseUrl = "http://"
                + context.getString(io.calvaza.android.manager.tourdata.R.string.bundledata_urlapi) + "/";
        return remoteTourFactoryWith(context, baseUrl);
    }

    public static RemoteTourFactory remoteTourFactoryWith(@NonNull final Context context,
                                                          @NonNull final String baseUrl) {
        // The default folder is Android/data/<package>/files under external storage.
        final File defaultParentFolder = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + context.getPackageName() + "/files");

        return remoteTourFactoryWith(context, baseUrl, defaultParentFolder);
    }

    public static RemoteTourFactory remoteTourFactoryWith(@NonNull final Context context,
                                                          @NonNull final String baseUrl,
                                                          @NonNull final File parentFolder) {
        // Sub-TourML parsing stays off unless the four-argument overload is called.
        return remoteTourFactoryWith(context, baseUrl, parentFolder, false);
    }

    public static RemoteTourFactory remoteTourFactoryWith(@NonNull final Context context,
                                                          @NonNull final String baseUrl,
                                                          @NonNull final File parentFolder,
                                                          boolean parseSubTourmlForAssets) {
        // The same id-to-URL-safe converter instance goes into both the URL converter and the info
        // provider.
        final DefaultIdToUrlSafeConverter idToUrlSafeConverter = new DefaultIdToUrlSafeConverter();
        final TourIdToUrlConverter tourIdToUrlConverter = new TourIdToUrlConverter(idToUrlSafeConverter);
        final FileToMd5Converter fileToMd5Converter = new FileToMd5Converter();

        final DefaultTourInfoProvider infoProvider = new DefaultTourInfoProvider(parentFolder,
                tourIdToUrlConverter,
                idToUrlSafeConverter,
                fileToMd5Converter);

        return new RemoteTourFactory(infoProvider, baseUrl, parseSubTourmlForAssets);
    }

    @Override
    public RemoteItem<Tour> create(@NonNull String id) {
        // A new converter for each item. The same instance is handed to the sub-TourML parser and
        // to the item.
        final XmlStringToTypeConverter<Tour> tourStringToTypeConverter = new XmlStringToTypeConverter<>(Tour.class);
        final Func1<Tour, Observable<Tour>> subTourmlFunction;
        if(parseSubTourmlForAssets) {
            // The parser also receives the shared info provider and request provider.
            subTourmlFunction = new SubTourmlExtraParser(tourInfoProvider, tourRequestProvider, tourStringToTypeConverter);
        } else {
            subTourmlFunction = new Func1<Tour, Observable<Tour>>() {
                @Override
                public Observable<Tour> call(Tour tour) {
                    // Completes at once without emitting anything.
                    return Observable.empty();
                }
            };
        }
        // Arguments in order: model class, id, local-data predicate, info provider, request
        // provider, no-op updater, missing-data converter, XML converter and the sub-TourML
        // function. The missing-data converter pairs an IfAssetDifferentFunc1 bound to this id
        // with the same info provider and sub-TourML function.
        return new RemoteItem<>(
                Tour.class,
                id,
                new HasItemLocalDataPredicate(tourInfoProvider),
                tourInfoProvider,
                tourRequestProvider,
                new ItemUpdater.NO_OP<Tour>(),
                new TourToMissingDataConverter(new IfAssetDifferentFunc1(tourInfoProvider, id),
                        tourInfoProvider,
                        subTourmlFunction),
                tourStringToTypeConverter,
                subTourmlFunction);
    }
}
