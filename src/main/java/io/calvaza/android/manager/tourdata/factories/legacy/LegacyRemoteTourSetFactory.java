package io.calvaza.android.manager.tourdata.factories.legacy;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.R;
import io.calvaza.android.manager.tourdata.RemoteItem;
import io.calvaza.android.manager.tourdata.converters.FileToMd5Converter;
import io.calvaza.android.manager.tourdata.converters.TourSetToMissingDataConverter;
import io.calvaza.android.manager.tourdata.converters.XmlStringToTypeConverter;
import io.calvaza.android.manager.tourdata.factories.RemoteItemFactory;
import io.calvaza.android.manager.tourdata.models.server.TourSet;
import io.calvaza.android.manager.tourdata.persistence.ItemUpdater;
import io.calvaza.android.manager.tourdata.predicates.HasItemLocalDataPredicate;
import io.calvaza.android.manager.tourdata.providers.ItemRequestProvider;
import io.calvaza.android.manager.tourdata.providers.tourset.DefaultTourSetInfoProvider;
import io.calvaza.android.manager.tourdata.providers.tourset.DefaultTourSetRequestProvider;
import io.calvaza.android.manager.tourdata.rx.func.IfAssetDifferentFunc1;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

/**
 * Factory for producing a RemoteItem for TourSet objects that apply the
 * logic regarding the legacy API.
 */
public class LegacyRemoteTourSetFactory implements RemoteItemFactory<TourSet> {


    @NonNull
    private final DefaultTourSetInfoProvider tourSetInfoProvider;


    @NonNull
    private ItemRequestProvider<TourSet> tourRequestProvider;


    /**
     * Private constructor.
     *
     * @param tourSetInfoProvider the tour set info provider.
     * @param baseUrl             the base url of all the requests.
     */
    private LegacyRemoteTourSetFactory(@NonNull final DefaultTourSetInfoProvider tourSetInfoProvider,
                                       @NonNull final String baseUrl) {
        this.tourSetInfoProvider = tourSetInfoProvider;
        // The request provider is built once from baseUrl and reused for every item this factory
        // creates.
        this.tourRequestProvider = new DefaultTourSetRequestProvider(baseUrl);
    }

    /**
     * Creates a new factory with the default storage path, asset profile and base url.
     * The default storage path is in external storage under Android/data/<packageName>/files.
     * The default asset profile is defined in a resource named bundledata_assetprofile.
     * The default base url is http://<resource bundledata_urlapi>/
     *
     * @param context needed to resolve objects and information from target app.
     * @return the entry point to create a remote tour set.
     */
    public static LegacyRemoteTourSetFactory legacyRemoteTourSetFactoryWith(@NonNull final Context context) {

        String defaultUrl = "http://" + context.getString(R.string.bundledata_urlapi) + "/";
        return legacyRemoteTourSetFactoryWith(context, defaultUrl);
    }

    @Override
    public RemoteItem<TourSet> create(@NonNull final String idOfTourSet) {
        // Unlike the tour factory, the missing-data converter gets the set id directly as well as
        // through IfAssetDifferentFunc1, and takes no extra func.
        return new RemoteItem<>(
                TourSet.class,
                idOfTourSet,
                new HasItemLocalDataPredicate(tourSetInfoProvider),
                tourSetInfoProvider,
                tourRequestProvider,
                new ItemUpdater.NO_OP<>(),
                new TourSetToMissingDataConverter(
                        idOfTourSet,
                        new IfAssetDifferentFunc1(tourSetInfoProvider, idOfTourSet),
                        tourSetInfoProvider),
                new XmlStringToTypeConverter<>(TourSet.class),
                new Func1<TourSet, Observable<TourSet>>() {
                    @Override
                    public Observable<TourSet> call(TourSet tourSet) {
                        // Emits nothing and completes, so this step adds no tour sets downstream.
                        return Observable.empty();
                    }
                });
    }

    /**
     * Creates a new factory with default storage path and asset profile and a custom base url.
     * The default storage path is in external storage under Android/data/<packageName>/files.
     * The default asset profile is defined in a resource named bundledata_assetprofile.
     *
     * @param context the context is needed to resolve objects from target app.
     * @param baseUrl the base url where to find the tour set data. usually http://host:port/
     * @return the entry point to create a remote tour set.
     */
    public static LegacyRemoteTourSetFactory legacyRemoteTourSetFactoryWith(@NonNull final Context context,
                                                                            @NonNull final String baseUrl) {
        // The asset profile resource is read only when the caller gives none. The value is passed
        // unchanged to the info provider, so it sets which assets that provider considers.
        String assetProfile = context.getString(R.string.bundledata_assetprofile);
        return legacyRemoteTourSetFactoryWith(context, baseUrl, assetProfile);
    }

    /**
     * Creates a new factory with default storage path, custom base url and asset profile.
     * The default storage path is in external storage under Android/data/<packageName>/files.
     *
     * @param context      passed to resolve objects and information from target app.
     * @param baseUrl      the base url where to find the tour set data. usually http://host:port/
     * @param assetProfile the asset profile to use.
     * @return the entry point to create a remote tour set.
     */
    public static LegacyRemoteTourSetFactory legacyRemoteTourSetFactoryWith(@NonNull final Context context,
                                                                            @NonNull final String baseUrl,
                                                                            @NonNull final String assetProfile) {

        // The path is built on the shared external storage root, so for package "a.b" it is
        // <root>/Android/data/a.b/files. It matches the tour factory's path, so tours and sets
        // share one storage root.
        File storagePath = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + context.getPackageName() + "/files");

        // A new info provider is made per factory. Items created by the same factory share it, and
        // with it the storage path and asset profile.
        DefaultTourSetInfoProvider tourSetInfoProvider = new DefaultTourSetInfoProvider(
                storagePath,
                assetProfile,
                new FileToMd5Converter());

        return new LegacyRemoteTourSetFactory(tourSetInfoProvider, baseUrl);
    }
}
