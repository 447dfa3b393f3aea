package io.calvaza.android.ui.converters;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;
import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.ui.Logger;

import java.io.File;
import java.io.IOException;

public class UrlToLocalPathConverter implements Converter<String, String> {

    private final static String SCHEME_ASSET = "wzasset://";

    @NonNull
    private final Provider<File> baseFolderProvider;

    @NonNull
    private final Converter<String, String> assetIdToFilenameConverter;

    @NonNull
    private final Logger logger;

    public UrlToLocalPathConverter(@NonNull Provider<File> baseFolderProvider, @NonNull Converter<String, String> assetIdToFilenameConverter, @NonNull Logger logger) {
        this.baseFolderProvider = baseFolderProvider;
        this.assetIdToFilenameConverter = assetIdToFilenameConverter;
        this.logger = logger;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator on
     * the prefix stops a sibling such as /data/base2 from matching /data/base. An IOException
     * counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String convert(String input) {

        if (StringUtils.isNotEmpty(input)) {
            if (input.startsWith("http://") || input.startsWith("https://") || input.startsWith("file://")) {
                String fileName = input.substring(input.lastIndexOf("/"));
                // The provider is queried on every conversion rather than once at construction.
                File baseFolder = baseFolderProvider.get();
                File file = new File(baseFolder, fileName);
                if (!isInsideFolder(baseFolder, file)) {
                    logger.debug("Path outside base folder: " + input);
                    return null;
                }
                return file.getAbsolutePath();
            }
            else if (input.startsWith(SCHEME_ASSET)) {
                String assetId = input.substring(SCHEME_ASSET.length());
                String fileName = assetIdToFilenameConverter.convert(assetId);

                File baseFolder = baseFolderProvider.get();
                File file = new File(baseFolder, fileName);
                if (!isInsideFolder(baseFolder, file)) {
                    logger.debug("Path outside base folder: " + input);
                    return null;
                }
                return file.getAbsolutePath();
            }
        }

        logger.debug("Not supported uri: " + input);
        return null;
    }
}
