/*
 * Turns a titled link string into an action: open(...) either asks before leaving for an external
 * URL, or parses the id after PREFIX and routes it to an in-app screen. Map and list ids first
 * update the shared filter repository, then broadcast a navigation reset to the map section. Node
 * ids are resolved asynchronously to a localized POI id before that POI is selected or opened.
 * Instances are immutable and are made through the nested Builder, which fixes the type first and
 * then takes an optional link and title.
 */
package com.bratero.android.core.data.tourdata;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.SubFilter;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.navigation.ServiceSection;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.webview.UrlWebViewActivity;
import com.bratero.android.ui.livetranslate.LiveTranslateListActivity;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.ui.services.cnc.CnCActivity;
import com.bratero.android.ui.user.UserSettingsActivity;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

public class CalvazaLink {

    private static final String TAG = CalvazaLink.class.getSimpleName();

    /**
     * Links starting with this are routed internally; whatever follows it becomes the id matched
     * in open(Context, AppSection).
     */
    private static final String PREFIX = "calvaza://local/";
    private static final String HTTPS_PREFIX = "https://";

    /**
     * How long to wait before selecting a POI from a map node link, after the navigation broadcast
     * has been sent.
     */
    private static final int DELAY_MILLISECONDS = 500;

    @NonNull
    private final String title;
    @NonNull
    private final String link;
    @NonNull
    private final Type type;

    /**
     * Copies the builder's current values, so later builder calls do not affect this instance.
     */
    public CalvazaLink(Builder builder) {
        title = builder.title;
        link = builder.link;
        type = builder.type;
    }

    private static void logOpenError(Throwable throwable) {
        Logger.logError(TAG, "open", throwable);
    }

    /**
     * Records the id as the selected POI in the filter repository, unlike openPoiDetail, which
     * starts a detail screen.
     */
    private static void selectPoi(String poiId) {
        RepositoriesInjector.filterRepository().setSelectedPoiId(poiId);
    }

    private static void openPoiDetail(Context context, String poiId, AppSection parentSection) {
        PoiDetailActivity.start(context, poiId, parentSection);
    }

    @NonNull
    public String getLink() {
        return link;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    /**
     * Same as open(Context, AppSection) with a null parent section, which is passed on to screens
     * that take one.
     */
    public void open(Context context) {
        open(context, null);
    }

    public void open(Context context, AppSection parentSection) {
        Logger.log(Logger.Level.DEBUG, TAG, "open: " + link);
        if (type == Type.EXTERNAL || link.startsWith(HTTPS_PREFIX)) {
            TextDialog.Builder.externalLinkUrlDialog(context, link).create().show();

        } else if (link.startsWith(PREFIX)) {
            // Example: PREFIX followed by "map/shops" gives the id "map/shops".
            String id = link.substring(PREFIX.length());

            // Any id beginning with map or list goes to the map section. The switch below only
            // matches exact ids, so an unknown one such as "map/other" still navigates but leaves
            // the current filter unchanged.
            if (id.startsWith("map") || id.startsWith("list")) {
                UserFilter filter = null;

                switch (id) {
                    case "map/hotels": {
                        filter = UserFilter.userFilterFrom(QuickFilter.HOTELS);
                        break;
                    }
                    case "map/shops": {
                        // The shop filter depends on the build: SHOPS_ES when
                        // BuildUtils.isEspana() is true, otherwise SHOPS.
                        filter = UserFilter.userFilterFrom((BuildUtils.isEspana()) ? QuickFilter.SHOPS_ES : QuickFilter.SHOPS);
                        break;
                    }
                    case "map/restaurants": {
                        filter = UserFilter.userFilterFrom(QuickFilter.RESTAURANTS);
                        break;
                    }
                    case "map/restaurants/clickandcollect": {
                        filter = UserFilter.userFilterFrom(QuickFilter.RESTAURANTS, SubFilter.CLICK_AND_COLLECT);
                        break;
                    }
                    case "map/toilets": {
                        filter = UserFilter.userFilterFrom(QuickFilter.TOILETS);
                        break;
                    }
                    case "map/services/baby": {
                        filter = UserFilter.userFilterFrom(QuickFilter.SERVICES, SubFilter.BABY);
                        break;
                    }
                    case "map/services/colporteuse": {
                        filter = UserFilter.userFilterFrom(QuickFilter.SERVICES, SubFilter.COLPORTEUSE);
                        break;
                    }
                    case "map/services/cashmachines": {
                        filter = UserFilter.userFilterFrom(QuickFilter.SERVICES, SubFilter.CASH_MACHINES);
                        break;
                    }
                    case "map/services/picnicarea": {
                        filter = UserFilter.userFilterFrom(QuickFilter.SERVICES, SubFilter.PICNIC_AREA);
                        break;
                    }
                    case "list/spectacles/children": {
                        filter = UserFilter.userFilterFrom(QuickFilter.SHOWS, SubFilter.CHILDREN);
                        break;
                    }
                    case "list/spectacles/insideshows": {
                        filter = UserFilter.userFilterFrom(QuickFilter.SHOWS, SubFilter.INSIDE_SHOWS);
                        break;
                    }
                }

                // The filter is stored before the broadcast below, so the repository already holds
                // it when the map section is reset.
                if (filter != null) {
                    RepositoriesInjector.filterRepository().selectFilter(filter);
                }

                // No map/node/ id matches a switch case, so the filter above stays null and the
                // SHOWS filter is set here instead.
                if (id.startsWith("map/node/")) {
                    // always switch to show filter (if node)
                    RepositoriesInjector.filterRepository().selectFilter(UserFilter.userFilterFrom(QuickFilter.SHOWS));
                }

                // List ids also set EXTRA_MAP_SHOW_LIST so the map section shows its list; map ids
                // broadcast only the section.
                if (id.startsWith("list")) {
                    BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                        .putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal())
                        .putExtra(BaseActivity.EXTRA_MAP_SHOW_LIST, true));

                } else {
                    BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                        .putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal()));

                    if (id.startsWith("map/node/")) {
                        // Example: "map/node/abc-12" gives poiId "abc:12", because every hyphen
                        // becomes a colon. The selection waits DELAY_MILLISECONDS after the lookup
                        // succeeds. Lookup errors are only logged.
                        String poiId = id.substring("map/node/".length()).replace("-", ":");
                        // select the poi once the map screen is shown
                        RepositoriesInjector.poiDataRepository().getLocalizedPoiId(poiId)
                                .compose(RxInjector.singleSchedulers())
                                .subscribe(
                                        localizedPoiId -> new Handler().postDelayed(() -> selectPoi(localizedPoiId), DELAY_MILLISECONDS),
                                        CalvazaLink::logOpenError
                                );
                    }
                }

            } else if (TextUtils.equals(id, "settings")) {
                // Settings keeps the caller's parent section, while the live translate screen
                // below always gets AppSection.HOME.
                UserSettingsActivity.start(context, parentSection);

            } else if (TextUtils.equals(id, "livetranslate")) {
                LiveTranslateListActivity.start(context, AppSection.HOME);

            } else if (TextUtils.equals(id, "website/calendar")) {
                // The {lang} placeholder in the web URL is replaced by the current language from
                // the locale repository; the access page below does the same.
                UrlWebViewActivity.start(
                        context,
                        "https://www.themepark.example/france/{lang}/iframe/calendar"
                                .replace("{lang}",  RepositoriesInjector.localeRepository().getLang()),
                        ServiceSection.CALENDAR.title(),
                        parentSection
                );

            } else if (TextUtils.equals(id, "website/access")) {
                UrlWebViewActivity.start(
                        context,
                        "https://www.themepark.example/france/{lang}/iframe/access"
                                .replace("{lang}",  RepositoriesInjector.localeRepository().getLang()),
                        ServiceSection.ACCESS.title(),
                        parentSection
                );

            } else if (TextUtils.equals(id, "clickandcollect/home")) {
                CnCActivity.start(context, parentSection);

            } else if (id.startsWith("node/")) {
                // Uses the same hyphen-to-colon conversion as map node ids. Once localized, the
                // POI detail screen opens directly, with no delay and no filter change; failures
                // are only logged.
                String poiId = id.substring("node/".length()).replace("-", ":");
                RepositoriesInjector.poiDataRepository().getLocalizedPoiId(poiId)
                        .compose(RxInjector.singleSchedulers())
                        .subscribe(
                                (String localizedPoiId) -> openPoiDetail(context, localizedPoiId, parentSection),
                                CalvazaLink::logOpenError
                        );
            }
        }
    }

    /**
     * INTERNAL links are routed by their PREFIX id; EXTERNAL ones always go to the external link
     * dialog.
     */
    public enum Type {
        INTERNAL,
        EXTERNAL
    }

    /**
     * The type is fixed by the constructor or by the externalLink/internalLink factories. Title
     * and link default to empty strings, and an empty INTERNAL link makes open do nothing.
     */
    public static class Builder {

        @NonNull
        private final Type type;
        @NonNull
        private String title = "";
        @NonNull
        private String link = "";

        public static Builder externalLink() {
            return new Builder(Type.EXTERNAL);
        }

        public static Builder internalLink() {
            return new Builder(Type.INTERNAL);
        }

        public Builder(@NonNull Type type) {
            this.type = type;
        }

        public CalvazaLink build() {
            return new CalvazaLink(this);
        }

        /**
         * Returns this builder so calls can be chained before build().
         */
        public Builder withLink(@NonNull String link) {
            this.link = link;
            return this;
        }

        public Builder withTitle(@NonNull String title) {
            this.title = title;
            return this;
        }
    }
}
