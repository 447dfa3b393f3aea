/*
 * Checks that the scheme is file and that the first path segment is android_asset, then joins the
 * remaining segments with '/'.
 */
package io.calvaza.android.manager.tourdata.converters;

import android.net.Uri;
import android.text.TextUtils;

import io.calvaza.android.common.Converter;

import java.util.List;

/**
 * The path inside the APK's assets of a file:///android_asset/... URI; empty for any other URI.
 */
public class UriToAndroidAssetPathConverter implements Converter<Uri, String> {

    private static final String ANDROID_ASSET = "android_asset";

    @Override
    public String convert(Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme())) {
            return "";
        }
        final List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !ANDROID_ASSET.equals(segments.get(0))) {
            return "";
        }
        return TextUtils.join("/", segments.subList(1, segments.size()));
    }
}
