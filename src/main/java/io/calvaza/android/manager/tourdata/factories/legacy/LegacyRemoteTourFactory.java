package io.calvaza.android.manager.tourdata.factories.legacy;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.R;
import io.calvaza.android.manager.tourdata.RemoteItem;
import io.calvaza.android.manager.tourdata.converters.DefaultIdToUrlSafeConverter;
import io.calvaza.android.manager.tourdata.converters.FileToMd5Converter;
import io.calvaza.android.manager.tourdata.converters.LegacyTourIdToUrlConverter;
import io.calvaza.android.manager.tourdata.converters.TourToMissingDataConverter;
import io.calvaza.android.manager.tourdata.converters.XmlStringToTypeConverter;
import io.calvaza.android.manager.tourdata.factories.RemoteItemFactory;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.persistence.ItemUpdater;
import io.calvaza.android.manager.tourdata.predicates.HasItemLocalDataPredicate;
import io.calvaza.android.manager.tourdata.providers.ItemRequestProvider;
import io.calvaza.android.manager.tourdata.providers.tour.DefaultTourInfoProvider;
import io.calvaza.android.manager.tourdata.providers.tour.DefaultTourRequestProvider;
import io.calvaza.android.manager.tourdata.rx.func.IfAssetDifferentFunc1;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

/**
 * Factory for producing a RemoteItem for Tour objects that apply the
 * logic regarding the legacy API.
 */
public class LegacyRemoteTourFactory implements RemoteItemFactory<Tour> {


    @NonNull
    private final DefaultTourInfoProvider tourInfoProvider;


    @NonNull
    private ItemRequestProvider<Tour> tourRequestProvider;


    /**
     * Private constructor.
     *
     * @param tourInfoProvider the tour info provider.
     * @param baseUrl          the base url of all the requests.
     */
    private LegacyRemoteTourFactory(@NonNull final DefaultTourInfoProvider tourInfoProvider,
                                    @NonNull final String baseUrl) {
        this.tourInfoProvider = tourInfoProvider;
        // The request provider is built once from baseUrl and reused for every item this factory
        // creates.
        this.tourRequestProvider = new DefaultTourRequestProvider(baseUrl);
    }

    /**
     * Creates a new factory with the default storage path and base url.
     * The default storage path is in external storage under Android/data/<packageName>/files.
     * The default base url is http://<resource bundledata_urlapi>/
     *
     * @param context needed to resolve objects and information from target app.
     * @return the entry point to create a remote tour.
     */
    public static LegacyRemoteTourFactory legacyRemoteTourFactoryWith(@NonNull final Context context) {
        String defaultUrl = "http://" + context.getString(R.string.bundledata_urlapi) + "/";
        return legacyRemoteTourFactoryWith(context, defaultUrl);
    }

    @Override
    public RemoteItem<Tour> create(@NonNull final String idOfTour) {
        // Each call builds a new predicate, converters and funcs bound to idOfTour. Only the info
        // provider and request provider are shared by all items from this factory.
        return new RemoteItem<>(
                Tour.class,
                idOfTour,
                new HasItemLocalDataPredicate(tourInfoProvider),
                tourInfoProvider,
                tourRequestProvider,
                new ItemUpdater.NO_OP<>(),
                new TourToMissingDataConverter(
                        new IfAssetDifferentFunc1(tourInfoProvider, idOfTour),
                        tourInfoProvider,
                        new Func1<Tour, Observable<Tour>>() {
                            @Override
                            public Observable<Tour> call(Tour tour) {
                                // Emits nothing and completes, so this step adds no tours
                                // downstream.
                                return Observable.empty();
                            }
                        }),
                new XmlStringToTypeConverter<>(Tour.class),
                new Func1<Tour, Observable<Tour>>() {
                    @Override
                    public Observable<Tour> call(Tour tour) {
                        // Emits nothing and completes, so this step adds no tours downstream.
                        return Observable.empty();
                    }
                });
    }

    /**
     * Creates a new factory with default storage path and custom base url.
     * The default storage path is in external storage under Android/data/<packageName>/files.
     *
     * @param context passed to resolve objects and information from target app.
     * @param baseUrl the base url where to find the tour data. usually http://host:port/
     * @return the entry point to create a remote tour.
     */
    public static LegacyRemoteTourFactory legacyRemoteTourFactoryWith(@NonNull final Context context,
                                                                     @NonNull final String baseUrl) {

        // The path is built on the shared external storage root, so for package "a.b" it is
        // <root>/Android/data/a.b/files.
        File storagePath = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + context.getPackageName() + "/files");


        // One converter instance is passed both to the id-to-url converter and to the info
        // provider, so both turn ids into url-safe form the same way.
        DefaultIdToUrlSafeConverter defaultIdToUrlSafeConverter = new DefaultIdToUrlSafeConverter();

        DefaultTourInfoProvider tourInfoProvider = new DefaultTourInfoProvider(
                storagePath,
                new LegacyTourIdToUrlConverter(defaultIdToUrlSafeConverter),
                defaultIdToUrlSafeConverter,
                new FileToMd5Converter());

        return new LegacyRemoteTourFactory(tourInfoProvider, baseUrl);
    }
}
