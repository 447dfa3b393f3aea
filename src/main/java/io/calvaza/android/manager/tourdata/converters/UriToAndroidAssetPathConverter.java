package io.calvaza.android.manager.tourdata.converters;

import android.net.Uri;

import io.calvaza.android.common.Converter;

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
        final java.util.List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !ANDROID_ASSET.equals(segments.get(0))) {
            return "";
        }
        return android.text.TextUtils.join("/", segments.subList(1, segments.size()));
    }
}
