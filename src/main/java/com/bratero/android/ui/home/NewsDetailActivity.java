/*
 * Shows one news item, looked up by the POI id carried in the launching intent. start packs the id
 * and an optional section. onCreate sets the layout and back button, then loads the full POI
 * asynchronously and fills the badge, subtitle, picture, title, description and up to two link
 * labels. onResume reports a screen view with the same id each time the screen returns. Links open
 * through CalvazaLink.open with the section the activity is running in.
 */
package com.bratero.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.CalvazaLink;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.common.poi.PoiIcon;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.util.List;

/**
 * <p>
 * News detail activity.
 * </p>
 */
public class NewsDetailActivity extends SecondLevelNavigationAppBarActivity {
    /*- STATIC MEMBERS -*/
    /** Logcat tag. */
    private static final String TAG = NewsDetailActivity.class.getSimpleName();

    /** Intent extra key. */
    private static final String EXTRA_POI_ID = TAG + ".EXTRA_POI_ID";

    /**
     * <p>
     * Start {@link NewsDetailActivity}.
     * </p>
     *
     * @param context context to start the activity from
     * @param poi     data to be displayed by the activity
     * @param section current app section
     */
    public static void start(
            @NonNull final Context context,
            @NonNull final PoiData poi,
            @Nullable final AppSection section
    ) {
        Intent intent = com.bratero.android.utils.SharedHelpers.loggedIntent(
                Logger.Level.DEBUG,
                TAG,
                "start",
                context,
                NewsDetailActivity.class
        );
        // Only the id travels, and onCreate fetches the full POI again, so the passed object only
        // needs a valid id.
        intent.putExtra(EXTRA_POI_ID, poi.getPoiId());
        // Restricts the intent to this app's own package.
        intent.setPackage(context.getPackageName());

        // With a null section, the section extra is simply absent.
        if (section != null) {
            intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
        }

        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        // A missing extra gives a null id, which is passed on to getFullPoi unchanged.
        Intent deepLinkService = getIntent();
        String poiId = deepLinkService.getStringExtra(EXTRA_POI_ID);

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.news_detail);

        // Moves the back button down by the top system inset so it is not drawn under the status
        // bar.
        Insetter.builder()
                .applySystemWindowInsetsToMargin(Side.TOP)
                .applyToView(findViewById(R.id.news_detail_back));
        // Back sends an analytics click tagged with this screen's label before finishing.
        findViewById(R.id.news_detail_back).setOnClickListener(view -> trackBackAndFinish(view));

        // Views are filled only when the repository delivers; on failure only a debug line is
        // logged, and the layout keeps its initial content.
        RepositoriesInjector.poiDataRepository().getFullPoi(poiId).compose(RxInjector.observableSchedulers()).subscribe(poi -> {
            bindPoiDetails(poi);
        }, throwable -> Logger.log(Logger.Level.DEBUG, TAG, "getFullPoi failed: " + throwable.getMessage()));
    }

    private void trackBackAndFinish(View view) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_NEWS_DETAIL.label());
        finish();
    }

    public static void onBackClick(NewsDetailActivity activity, View view) {
        activity.trackBackAndFinish(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent deepLinkService = getIntent();
        String poiId = deepLinkService.getStringExtra(EXTRA_POI_ID);

        // Sent on every resume, not only after creation, so returning to this screen counts again.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_NEWS_DETAIL, poiId);
    }

    /**
     * Opens only the first link, with the active section; an empty list throws from get(0).
     */
    private void openLinkFromInternal(List list, View view) {
        ((CalvazaLink) list.get(0)).open(view.getContext(), this.activeAppSection);
    }

    /**
     * Static forwarders to the private link handlers; the list must hold CalvazaLink items.
     */
    public static void onInternalLinkClick(NewsDetailActivity activity, List links, View view) {
        activity.openLinkFromInternal(links, view);
    }

    /**
     * Same as the internal variant, but for the external list.
     */
    private void openLinkFromExternal(List list, View view) {
        ((CalvazaLink) list.get(0)).open(view.getContext(), this.activeAppSection);
    }

    public static void onExternalLinkClick(NewsDetailActivity activity, List links, View view) {
        activity.openLinkFromExternal(links, view);
    }

    private void bindPoiDetails(@NonNull final PoiData poi) {
        ImageView badge = findViewById(R.id.news_detail_badge);
        // The badge is always the service icon, whatever the POI.
        Drawable drawableBadge = PoiIcon.poiIcon(R.drawable.ic_service, PoiIcon.Shape.BADGE, PoiIcon.State.DEFAULT).create();
        badge.setImageDrawable(drawableBadge);
        TextView category = findViewById(R.id.news_detail_category);
        category.setText(HtmlUtils.htmlToSpanned(poi.getSubtitle()));

        ImageView picture = findViewById(R.id.news_detail_picture);
        PicassoInjector.picassoSafeLoad(poi.getPicture()).fit().centerCrop().into(picture);

        TextView title = findViewById(R.id.news_detail_title);
        title.setText(HtmlUtils.htmlToSpanned(poi.getTitle()));

        TextView description = findViewById(R.id.news_detail_description);
        description.setText(HtmlUtils.htmlToSpanned(poi.getDescription()));

        TextView internalLink = findViewById(R.id.news_detail_internal_link);
        final List<CalvazaLink> internalLinks = poi.getLinks(CalvazaLink.Type.INTERNAL);
        // The link row is shown only when at least one internal link exists.
        internalLink.setVisibility(internalLinks.isEmpty() ? View.GONE : View.VISIBLE);

        if (!internalLinks.isEmpty()) {
            // With several internal links, only the first is titled and opened.
            internalLink.setText(internalLinks.get(0).getTitle());
            internalLink.setOnClickListener(view -> internalLinks.get(0).open(view.getContext(), activeAppSection));
        }

        TextView externalLink = findViewById(R.id.news_detail_external_link);
        final List<CalvazaLink> externalLinks = poi.getLinks(CalvazaLink.Type.EXTERNAL);
        externalLink.setVisibility(!externalLinks.isEmpty() ? View.VISIBLE : View.GONE);

        if (!externalLinks.isEmpty()) {
            // The external label is the shared "home.article.more" text, not the link's own title.
            externalLink.setText(CalvazaUi.calvazaUiRetriever().getText("home.article.more"));
            externalLink.setOnClickListener(view -> externalLinks.get(0).open(view.getContext(), activeAppSection));
        }
    }

    /**
     * Static forwarder that binds an already-loaded POI into this activity's views.
     */
    public static void onPoiLoaded(NewsDetailActivity activity, PoiData poi) {
        activity.bindPoiDetails(poi);
    }
}
