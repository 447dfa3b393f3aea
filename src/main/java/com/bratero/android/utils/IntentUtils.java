/*
 * Builds an implicit ACTION_VIEW intent from the URL and starts it from the given context.
 */
package com.bratero.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratero.android.utils.log.Logger;

public class IntentUtils {
    private static final String TAG = IntentUtils.class.getSimpleName();

    /**
     * Opens the URL outside the app, in the browser or the app that handles it.
     */
    public static void openExternalLink(Context context, String url) {
        Logger.log(Logger.Level.DEBUG, TAG, "openExternalLink " + url);
        // startActivity throws ActivityNotFoundException when no installed app handles the URL;
        // Uri.parse throws on a null URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
