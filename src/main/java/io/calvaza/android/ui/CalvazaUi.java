/*
 * Builds one shared object graph for the settings. initialize creates the metadata reader from the
 * file and locale providers. On top of it sits a retriever that turns raw values into colors,
 * geometries, text styles, local image paths and typefaces, and on top of that an applier. The
 * three static fields hold this graph for the whole process. The accessors return them without
 * checks, so a read before initialize gives null, and a second initialize replaces all three.
 */
package io.calvaza.android.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Provider;
import io.calvaza.android.ui.android.AndroidCalvazaUiRetriever;
import io.calvaza.android.ui.android.AndroidJsonMetadata;
import io.calvaza.android.ui.android.AndroidLogger;
import io.calvaza.android.ui.converters.AlignmentToGravityConverter;
import io.calvaza.android.ui.converters.DefaultAssetIdToFilenameConverter;
import io.calvaza.android.ui.converters.FontNameToTypefaceConverter;
import io.calvaza.android.ui.converters.StringToColorConverter;
import io.calvaza.android.ui.converters.StringToGeometryConverter;
import io.calvaza.android.ui.converters.StringToTextStyleConverter;
import io.calvaza.android.ui.converters.UrlToLocalPathConverter;

import java.io.File;

/**
 * Static entry point to the UI texts and styles of the settings file. Everything stays null until
 * initialize runs.
 */
public class CalvazaUi {

    private static JsonMetadata jsonMetadata;

    private static CalvazaUiRetriever calvazaUiRetriever;

    private static CalvazaUiApplier calvazaUiApplier;

    /**
     * The settings file is read once here, and again on each refresh of the metadata. Image paths
     * resolve inside the settings asset folder; the locale picks the section of the settings.
     */
    public static void initialize(@NonNull final Context context,
                                  @NonNull final Provider<File> settingsFileProvider,
                                  @NonNull final Provider<File> settingsAssetFolderProvider,
                                  @NonNull final Provider<String> localeProvider) {
        final Logger logger = new AndroidLogger("CalvazaUi");
        // One color converter is shared: the retriever uses it directly, and the text style
        // converter uses it for the colors inside styles.
        final StringToColorConverter colorConverter = new StringToColorConverter(logger);

        jsonMetadata = new AndroidJsonMetadata(settingsFileProvider, localeProvider);
        // The last converter reads fonts from the context's assets and is given a lambda that
        // answers null for every font name.
        calvazaUiRetriever = new AndroidCalvazaUiRetriever(jsonMetadata,
                colorConverter,
                new StringToGeometryConverter(logger),
                new StringToTextStyleConverter(colorConverter, logger),
                new UrlToLocalPathConverter(settingsAssetFolderProvider, new DefaultAssetIdToFilenameConverter(), logger),
                new FontNameToTypefaceConverter(context.getAssets(), fontName -> null));
        // The applier reads through the same retriever, so it sees the same metadata and
        // converters.
        calvazaUiApplier = new CalvazaUiApplier(calvazaUiRetriever, new AlignmentToGravityConverter());
    }

    public static CalvazaUiApplier calvazaUiApplier() {
        return calvazaUiApplier;
    }

    public static CalvazaUiRetriever calvazaUiRetriever() {
        return calvazaUiRetriever;
    }

    public static JsonMetadata jsonMetadata() {
        return jsonMetadata;
    }
}
