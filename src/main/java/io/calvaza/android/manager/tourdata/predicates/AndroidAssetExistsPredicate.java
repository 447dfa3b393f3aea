package io.calvaza.android.manager.tourdata.predicates;

import android.content.res.AssetManager;
import android.net.Uri;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Predicate;
import io.calvaza.android.common.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Predicate that checks whether an asset (represented as
 * an {@link Uri}) exists when the asset is bundled with the APK.
 * <p/>
 * <p>The asset is assumed to be referenced by a path relative to the
 * <code>assets</code> folder.</p>
 */
public class AndroidAssetExistsPredicate implements Predicate<Uri> {

    @NotNull
    private final AssetManager assetManager;

    /**
     * Converter which returns the (relative) asset path
     * from the uri.
     */
    @NotNull
    private final Converter<Uri, String> uriToAndroidAssetPathConverter;

    public AndroidAssetExistsPredicate(@NotNull AssetManager assetManager,
                                       @NotNull Converter<Uri, String> uriToAndroidAssetPathConverter) {
        this.assetManager = assetManager;
        this.uriToAndroidAssetPathConverter = uriToAndroidAssetPathConverter;
    }

    @Override
    public boolean apply(Uri uri) {
        String path = this.uriToAndroidAssetPathConverter.convert(uri);

        // An empty converted path counts as missing and never reaches the AssetManager.
        if (!StringUtils.isNotEmpty(path)) return false;

        try {
            // Opening the asset is the existence test. Success means the path resolves inside the
            // APK assets folder.
            InputStream in = this.assetManager.open(path);
            if (in == null) return false;
            try {
                in.close();
            } catch (IOException ignoredClose) {
                // The asset was opened, so it exists even if closing fails.
            }
            return true;
        } catch (IOException ignored) {
            // Non-existing assets produce an IOException...
        }

        // Reached only when open threw, so a failed lookup reports false rather than propagating.
        return false;
    }

}
