package io.calvaza.android.utils;

import android.net.Uri;

import androidx.annotation.Nullable;

public class UriUtils {

    public static String pathToFileUri(@Nullable final String path) {
        return path == null
                ? null
                : "file://" + path;
    }

    public static String uriToString(@Nullable final Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
