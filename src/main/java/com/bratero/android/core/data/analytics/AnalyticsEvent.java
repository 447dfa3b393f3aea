/*
 * Base analytics event: a fixed event name plus a mutable String-to-String parameter map that
 * subclass constructors fill and callers read through getParams. poiTitleFromId lets subclasses
 * turn a POI id into a plain-text title for their parameters.
 */
package com.bratero.android.core.data.analytics;

import android.text.TextUtils;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.RepositoriesInjector;

import io.calvaza.android.utils.HtmlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AnalyticsEvent {

    private final String eventName;
    /**
     * A later put with the same key replaces the earlier value; subclasses rely on this to
     * overwrite a placeholder.
     */
    protected final Map<String, String> params = new HashMap<>();

    public AnalyticsEvent( String eventName ) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public Set<Map.Entry<String, String>> getParams() {
        return params.entrySet();
    }

    public static String poiTitleFromId( String id ) {
        String poiTitle = "";
        if ( !TextUtils.isEmpty( id ) ) {
            try {
                // Blocks the calling thread until the repository emits its first PoiData or
                // completes, giving null when it completes empty; any exception leaves the title
                // empty.
                PoiData poiData = RepositoriesInjector.poiDataRepository().getLightPoi( id ).toBlocking().firstOrDefault( null );
                if ( poiData != null ) {
                    poiTitle = HtmlUtils.htmlToString( poiData.getTitle() );
                }
            }
            catch ( Exception e ) {
            }
        }

        return poiTitle;
    }
}
