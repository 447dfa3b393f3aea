/*
 * Assembles RemoteItem instances for tour sets. When no folder is given, the static factory
 * methods derive a parent folder under external storage. They pair it with the required bundle
 * data version and an MD5 converter to build the tour set info provider, which is kept with the
 * base URL. Each create call returns a new RemoteItem that shares the info provider. Each item
 * gets its own request provider, missing-data converter and XML converter.
 */
package io.calvaza.android.manager.tourdata.factories;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.RemoteItem;
import io.calvaza.android.manager.tourdata.converters.FileToMd5Converter;
import io.calvaza.android.manager.tourdata.converters.TourSetToMissingDataConverter;
import io.calvaza.android.manager.tourdata.converters.XmlStringToTypeConverter;
import io.calvaza.android.manager.tourdata.models.server.TourSet;
import io.calvaza.android.manager.tourdata.persistence.ItemUpdater;
import io.calvaza.android.manager.tourdata.predicates.HasItemLocalDataPredicate;
import io.calvaza.android.manager.tourdata.providers.tourset.DefaultTourSetInfoProvider;
import io.calvaza.android.manager.tourdata.providers.tourset.DefaultTourSetRequestProvider;
import io.calvaza.android.manager.tourdata.rx.func.IfAssetDifferentFunc1;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public class RemoteTourSetFactory implements RemoteItemFactory<TourSet> {

    @NonNull
    private final DefaultTourSetInfoProvider tourInfoProvider;
    /**
     * Kept so that create can build a request provider for each item.
     */
    @NonNull
    private final String baseUrl;

    public RemoteTourSetFactory(@NonNull DefaultTourSetInfoProvider tourInfoProvider,
                                 @NonNull String baseUrl) {
        this.tourInfoProvider = tourInfoProvider;
        this.baseUrl = baseUrl;
    }

    public static RemoteTourSetFactory remoteTourSetFactoryWith(@NonNull final Context context,
                                                                @NonNull final String baseUrl,
                                                                @NonNull final String requiredBundleDataVersion) {
        // Unlike the tour factory's default, this folder stops at Android/data/<package>, without
        // a files subfolder.
        final File parentFolder = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + context.getPackageName());
        return remoteTourSetFactoryWith(context, baseUrl, requiredBundleDataVersion, parentFolder);
    }

    public static RemoteTourSetFactory remoteTourSetFactoryWith(@NonNull final Context context,
                                                                @NonNull final String baseUrl,
                                                                @NonNull final String requiredBundleDataVersion,
                                                                @NonNull final File parentFolder) {
        final FileToMd5Converter fileToMd5Converter = new FileToMd5Converter();
        // The required bundle data version is handed only to the info provider.
        final DefaultTourSetInfoProvider infoProvider = new DefaultTourSetInfoProvider(parentFolder,
                requiredBundleDataVersion,
                fileToMd5Converter);

        return new RemoteTourSetFactory(infoProvider, baseUrl);
    }

    @Override
    public RemoteItem<TourSet> create(@NonNull String id) {
        // Arguments follow the same order as in the tour factory. The set id goes to the
        // missing-data converter as well as to IfAssetDifferentFunc1.
        return new RemoteItem<>(
                TourSet.class,
                id,
                new HasItemLocalDataPredicate(tourInfoProvider),
                tourInfoProvider,
                new DefaultTourSetRequestProvider(baseUrl),
                new ItemUpdater.NO_OP<TourSet>(),
                new TourSetToMissingDataConverter(id,
                        new IfAssetDifferentFunc1(tourInfoProvider, id),
                        tourInfoProvider),
                new XmlStringToTypeConverter<>(TourSet.class),
                new Func1<TourSet, Observable<TourSet>>() {
                    @Override
                    public Observable<TourSet> call(TourSet tourSet) {
                        // Always completes without emitting. Tour sets have no counterpart to the
                        // tour factory's sub-TourML option.
                        return Observable.empty();
                    }
                });
    }
}
