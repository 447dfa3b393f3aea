package com.bratero.android.core.injectors;

import androidx.annotation.NonNull;

import com.bratero.android.core.updaters.FilteringRelativeAssetsResolver;

import io.calvaza.android.manager.tourdata.RelativeAssetsResolver;
import io.calvaza.android.manifest.CalvazaManifest;

import java.io.File;

public class TourSqlInjector {

    /**
     * Both predicates are fixed to true. The settings asset folder is looked up through the lambda
     * each time it is needed rather than once here.
     */
    @NonNull
    public static RelativeAssetsResolver allRelativeAssetsResolver() {
        return new FilteringRelativeAssetsResolver(
                CalvazaManifest.getAssetInspector(),
                () -> (File) CalvazaManifest.getSettingsAssetFolderProvider().get(),
                PredicateInjector.fixedPredicate(true),
                PredicateInjector.fixedPredicate(true)
        );
    }
}
