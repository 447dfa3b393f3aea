package com.bratero.android.core.injectors;

import androidx.annotation.NonNull;

import com.bratero.android.core.updaters.FilteringRelativeAssetsResolver;

import io.calvaza.android.manager.tourdata.CalvazaData;
import io.calvaza.android.manager.tourdata.RelativeAssetsResolver;
import io.calvaza.android.manifest.CalvazaManifest;

public class TourSqlInjector {

    /**
     * Both predicates are fixed to true. The node repository is looked up through the method
     * reference each time it is needed rather than once here.
     */
    @NonNull
    public static RelativeAssetsResolver allRelativeAssetsResolver() {
        return new FilteringRelativeAssetsResolver(
                CalvazaManifest.getAssetInspector(),
                CalvazaData::nodeRepository,
                PredicateInjector.fixedPredicate(true),
                PredicateInjector.fixedPredicate(true)
        );
    }
}
