/*
 * Supplies file locations and MD5 checksums for the tour database and its assets. For an asset,
 * the resolver gives a path that is joined onto the asset folder and then checked against that
 * folder's canonical path. Any result that escapes the folder is rejected. Checksums come from the
 * injected converter applied to whichever file was located. The database file comes straight from
 * its provider.
 */
package io.calvaza.android.manager.tourdata.database.provider;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;
import io.calvaza.android.manager.tourdata.database.DbInfoProvider;
import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;
import io.calvaza.android.manager.tourdata.resolvers.files.AssetFileResolver;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultDbInfoProvider implements DbInfoProvider {

    @NotNull
    private final Provider<File> dbFileProvider;
    @NotNull
    private final Provider<File> assetFolderProvider;
    @NotNull
    private final Converter<File, String> fileToMd5Converter;
    @NotNull
    private final AssetFileResolver assetFileResolver;

    public DefaultDbInfoProvider(@NotNull Provider<File> dbFileProvider,
                          @NotNull Provider<File> assetFolderProvider,
                          @NotNull Converter<File, String> fileToMd5Converter,
                          @NotNull AssetFileResolver assetFileResolver) {
        this.dbFileProvider = dbFileProvider;
        this.assetFolderProvider = assetFolderProvider;
        this.fileToMd5Converter = fileToMd5Converter;
        this.assetFileResolver = assetFileResolver;
    }

    @NotNull
    @Override
    public File assetFile(@NotNull Usage usage, @NotNull Asset asset) {
        final AssetFile assetFile = assetFileResolver.resolve(usage, asset);
        // The folder is read from its provider on every call, not cached.
        return fileInFolder(assetFolderProvider.get(), assetFile.getPath());
    }

    @NotNull
    private static File fileInFolder(@Nullable File folder, @NotNull String path) {
        // A null folder leaves the path as given, relative to the working directory, and skips the
        // containment check.
        final File file = new File(folder, path);
        if (folder == null) {
            return file;
        }
        try {
            // Canonical paths resolve '..' segments and symbolic links: folder /data/assets with
            // path ../db.sqlite becomes /data/db.sqlite, which fails the prefix test below.
            final String folderPath = folder.getCanonicalPath();
            final String filePath = file.getCanonicalPath();
            // The trailing separator stops a sibling such as /data/assets2 from matching
            // /data/assets. The equals test still admits the folder itself.
            final String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
            if (!filePath.equals(folderPath) && !filePath.startsWith(prefix)) {
                throw new IllegalArgumentException("asset path outside of asset folder: " + path);
            }
        } catch (IOException ex) {
            // Canonicalisation touches the filesystem and may throw, which is reported as
            // IllegalStateException.
            throw new IllegalStateException(ex);
        }
        return file;
    }

    @Nullable
    @Override
    public String assetMd5(@NotNull Usage usage, @NotNull Asset asset) {
        // The converter's result is passed through unchanged, so this may be null. The same
        // traversal check applies first.
        return fileToMd5Converter.convert(assetFile(usage, asset));
    }

    @NotNull
    @Override
    public File databaseFile() {
        return dbFileProvider.get();
    }

    @NotNull
    @Override
    public String databaseMd5() {
        return fileToMd5Converter.convert(databaseFile());
    }

    @NotNull
    @Override
    public String databaseRemotePath() {
        // A fixed path that does not depend on the database file.
        return "/path";
    }
}
