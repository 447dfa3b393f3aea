/*
 * Shows the detail screen for one point of interest. onCreate binds the views and asks for the
 * full POI by the id in the launching intent; loadPoi then fills the header and starts separate
 * asynchronous lookups (specific content, sub-POI keys, a PDF, live translation info, a restaurant
 * menu, Click & Collect availability), and each lookup shows or hides its own section when it
 * returns. The poi field is shared state: loadPoi sets it, and updateStatus, the crowd receiver
 * and the live click handlers read it. Live audio and subtitles run in order: look up server info,
 * store it in the repository, request fine location, then open the info screen.
 */
package com.bratero.android.ui.poi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.core.data.filters.SubFilter;
import com.bratero.android.core.data.livetranslate.LiveServerInfo;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.SpecificContent;
import com.bratero.android.core.data.tourdata.SubPoi;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.LiveTranslateInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.managers.crowd.CrowdManager;
import com.bratero.android.core.repositories.livetranslate.LiveTranslateRepository;
import com.bratero.android.ui.common.CompoundButton;
import com.bratero.android.ui.common.decorations.HorizontalSpacingItemDecoration;
import com.bratero.android.ui.common.listeners.NoOpTabConfigurationStrategy;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.common.poi.CrowdBar;
import com.bratero.android.ui.common.poi.PoiIcon;
import com.bratero.android.ui.common.poi.PoiTagsLayout;
import com.bratero.android.ui.common.poi.PoiToolbarLayout;
import com.bratero.android.ui.common.webview.UrlWebViewCnCActivity;
import com.bratero.android.ui.livetranslate.LiveSubtitlesInfoActivity;
import com.bratero.android.ui.livetranslate.LiveTranslateInfoActivity;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.util.List;

import rx.Observable;

public class PoiDetailActivity extends SecondLevelNavigationAppBarActivity {
    private static final String TAG = PoiDetailActivity.class.getSimpleName();
    /**
     * Intent extra keys are prefixed with the class's simple name so they stay distinct from
     * extras defined by other screens, such as BaseActivity.EXTRA_SECTION.
     */
    private static final String EXTRA_POI_ID = TAG + ".EXTRA_POI_ID";
    /**
     * When true, loadPoi hides the status, crowd bar, toolbar, live, restaurant, sessions and
     * program controls, leaving a read-only view of the POI.
     */
    private static final String EXTRA_SIMPLIFIED = TAG + ".EXTRA_SIMPLIFIED";

    private AppCompatImageView picture;
    private AppCompatImageView badge;
    private AppCompatTextView title;
    private AppCompatTextView subtitle;
    private AppCompatTextView description;
    private AppCompatTextView category;
    private AppCompatTextView period;
    private AppCompatTextView nextShowStatus;
    private CrowdBar crowdBar;
    private View infoContainer;
    private MaterialButton terms;
    private AppCompatTextView nextShowInfo;
    private PoiTagsLayout tags;

    private PoiToolbarLayout toolbar;

    private CompoundButton liveTranslate;
    private CompoundButton liveSubtitles;

    private CompoundButton restaurantMenu;
    private CompoundButton restaurantCnc;

    private PoiSessionsLayout sessions;
    private CompoundButton fullProgram;

    private LinearLayout csrContainer;

    private View restaurantPricesContainer;

    private View keysView;
    private AppCompatTextView keysNumber;

    private View carrousel;
    private ViewPager2 carrouselPager;
    private TabLayout carrouselPagerIndicator;
    private CompoundButton viewPDF;

    /**
     * Null until getFullPoi delivers a result in loadPoi. updateStatus and the click handlers that
     * read it depend on that assignment.
     */
    private PoiData poi;

    /**
     * Read from the intent in onCreate before the POI request is made. The asynchronous callbacks
     * in loadPoi consult it as well.
     */
    private boolean simplified;

    /**
     * Registered during field initialisation because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED. Registering later, for example inside a
     * click handler, would throw.
     */
    private final ActivityResultLauncher<String> ltLocationPermissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(),
        isGranted -> {
            // A denied permission does nothing, so the live translate screen opens only after the
            // user grants fine location.
            if (isGranted) {
                startLiveTranslateActivity();
            }
        });

    /**
     * Mirrors the audio launcher but leads to the subtitles screen. It is kept separate so each
     * grant callback knows which flow to continue.
     */
    private final ActivityResultLauncher<String> lsLocationPermissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(),
        isGranted -> {
            if (isGranted) {
                startLiveSubtitlesActivity();
            }
        });

    /**
     * Registered in onCreate and unregistered in onDestroy. Each crowd update re-reads the POI
     * status, so the crowd bar refreshes without reloading the POI.
     */
    private final BroadcastReceiver crowdUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateStatus();
        }
    };

    /**
     * Both the button visibility in loadPoi and the save methods use this single source for live
     * server info.
     */
    private Observable<LiveServerInfo> liveTranslateInfoFor(@NonNull String poiId) {
        Logger.log(Logger.Level.DEBUG, TAG, "liveTranslateInfoFor");

        // Results with an empty show id are dropped, so the subscriber's success callback never
        // fires for them and that path leaves the live buttons untouched.
        return RepositoriesInjector.poiDataRepository().getLiveTranslateInfo(poiId)
                                  .filter(liveServerInfo -> !liveServerInfo.getShowId().isEmpty());
    }

    /**
     * Fills the keys list inside keysView. It is called only from the sub-POI subscription, once
     * the asset lists are attached.
     */
    private void loadKeysContent(List<SubPoi> keys) {
        RecyclerView rv = findViewById(R.id.poi_detail_keys_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.setHasFixedSize(true);

        // Reads the title view's text, which loadPoi set earlier on the same thread before
        // starting the sub-POI lookup.
        rv.setAdapter(new PoiKeysItemAdapter(keys, title.getText().toString()));
    }

    /**
     * Builds the small picture pager below the header from the POI's picture list.
     */
    private void loadPictures() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadPictures");

        final List<String> pictures = poi.getPictures();

        // The carousel needs at least two pictures. With zero or one it is hidden and the method
        // returns before touching the pager.
        carrousel.setVisibility(pictures.size() < 2 ? View.GONE : View.VISIBLE);

        if (pictures.size() < 2) {
            return;
        }

        // Drops the first entry, so the carousel shows only the remaining pictures. With three
        // pictures, for example, the pager gets two pages.
        pictures.remove(0);

        // Keeps one page on each side laid out, so the neighbours are already built when the
        // transformer shifts them into view.
        carrouselPager.setOffscreenPageLimit(1);
        // Shifts each page left in proportion to its offset: at position 1 the next page moves 36
        // dp left, and at 0.5 it moves 18 dp, so part of the neighbour stays visible.
        carrouselPager.setPageTransformer((page, position) -> page.setTranslationX(-DimensionUtils.dpToPx(36f) * position));
        carrouselPager.addItemDecoration(HorizontalSpacingItemDecoration.horizontalSpacingItemDecoration(DimensionUtils.dpToPx(24f)));
        // Tapping a mini page opens the full-screen carousel with the same trimmed list and the
        // tapped position, so indices match between the two screens.
        final PoiCarrouselAdapter pipAdapter = new PoiCarrouselAdapter(pictures,
                PoiCarrouselAdapter.LayoutMode.MINI,
                position -> PoiCarrouselActivity.start(
                        PoiDetailActivity.this,
                        pictures,
                        position
                ));

        carrouselPager.setAdapter(pipAdapter);
        // The mediator creates one indicator tab per page. The no-op strategy leaves the tabs
        // without titles, so they act only as dots.
        new TabLayoutMediator(carrouselPagerIndicator, carrouselPager,
                NoOpTabConfigurationStrategy.noOpTabConfigurationStrategy()).attach();
    }

    /**
     * Called once the full POI arrives. It sets the synchronous header fields first and then
     * starts the asynchronous section lookups, whose callbacks may arrive in any order.
     */
    private void loadPoi(@NonNull PoiData poi) {
        Logger.log(Logger.Level.DEBUG, TAG, "loadPoi " + poi.getPoiId());

        // Stored before updateStatus and the lookups run, because they and the click handlers read
        // the field rather than the parameter.
        this.poi = poi;

        final TourType tourType = poi.getTourType();
        final boolean showsTourType = (tourType == TourType.SHOWS);

        PicassoInjector.picassoSafeLoad(this.poi.getPicture()).fit().centerCrop().into(picture);

        // The badge icon is chosen by the tour type from the POI's tags and carries the POI's icon
        // text.
        badge.setImageDrawable(
            PoiIcon.poiIcon(
                tourType.iconFor(this.poi.getTags()),
                PoiIcon.Shape.BADGE,
                PoiIcon.State.DEFAULT
            ).withText(this.poi.getIconText()).create());

        title.setText(HtmlUtils.htmlToSpanned(this.poi.getTitle()));
        subtitle.setText(HtmlUtils.htmlToSpanned(this.poi.getSubtitle()));
        category.setText(tourType.titleSingle());
        description.setText(HtmlUtils.htmlToSpanned(this.poi.getDescription()));

        final String periodLabel = poi.getPeriodLabel();

        period.setText(periodLabel);
        // Hidden when the period label is null or empty.
        period.setVisibility(TextUtils.isEmpty(periodLabel) ? View.GONE : View.VISIBLE);

        // Runs now because the POI has just become available. The crowd receiver calls it again on
        // each later update.
        updateStatus();

        final String durationString = poi.getDurationString();

        // The duration line is hidden when the POI has no duration string.
        nextShowInfo.setVisibility(TextUtils.isEmpty(durationString) ? View.GONE : View.VISIBLE);
        nextShowInfo.setText(durationString);

        toolbar.loadWithPoi(this.poi, PoiToolbarLayout.LayoutMode.FULL, PoiToolbarLayout.DistanceMode.FLYING);

        // The info block's background colour depends on BuildUtils.isEspana().
        infoContainer.setBackgroundResource(BuildUtils.isEspana() ? R.color.brandSecondaryAccent : R.color.brandSecondary);

        // Get POI's specific attached content.
        RepositoriesInjector.poiDataRepository().getSpecificContent(poi.getPoiId())
                           .compose(RxInjector.observableSchedulers())
                           .subscribe(this::loadSpecificContent, throwable -> loadSpecificContent(null));

        // Restaurant-tagged POIs get only the menu lookup. Every other POI gets the keys, PDF and
        // live translation lookups instead.
        final boolean isRestaurant = poi.getTags().contains(SubFilter.RESTAURANTS.tag());

        if (!isRestaurant) {
            // Each sub-POI is rebuilt with its asset list attached, and the results are collected
            // into one list, so the callback runs once with every key ready.
            RepositoriesInjector.poiDataRepository().getSubPoi(poi.getCalvazaId())
                               .flatMapIterable(l -> l)
                               .flatMap(subPoi -> RepositoriesInjector.assetDataRepository()
                                   .getAssetListFromPoi(subPoi.getPoiId())
                                   .map(assetDatas -> SubPoi.Builder.subPoi()
                                                                    .withPoiId(subPoi.getPoiId())
                                                                    .withTitle(subPoi.getTitle())
                                                                    .withSubtitle(subPoi.getSubtitle())
                                                                    .withDescription(subPoi.getDescription())
                                                                    .withSpatial(subPoi.getSpatial())
                                                                    .withType(subPoi.getType())
                                                                    .withInitialIndex(subPoi.getInitialIndex())
                                                                    .withAssets(assetDatas)
                                                                    .build()))
                               .toList()
                               .compose(RxInjector.observableSchedulers())
                               .subscribe(subPois -> {
                                   // An empty list and a failed lookup both leave the keys section
                                   // hidden. Otherwise the count badge shows the number of
                                   // sub-POIs, for example 4 for four keys.
                                   if (subPois.size() > 0) {
                                       keysView.setVisibility(View.VISIBLE);
                                       keysNumber.setText(Integer.toString(subPois.size()));

                                       loadKeysContent(subPois);
                                   } else {
                                       keysView.setVisibility(View.GONE);
                                   }
                               }, throwable -> {
                                   keysView.setVisibility(View.GONE);
                               });

            // The PDF button appears only when the asset has a non-empty URI. Any failure hides
            // it.
            RepositoriesInjector.assetDataRepository().getSpectaclePDF(this.poi.getPoiId())
                                 .filter(a -> !a.getUri().isEmpty())
                                 .compose(RxInjector.observableSchedulers())
                                 .subscribe(assetData -> {
                                     viewPDF.setVisibility(View.VISIBLE);
                                     viewPDF.setOnClickListener(v -> {
                                         // Analytics is sent with the POI title before the PDF
                                         // viewer opens.
                                         ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_SCREEN_PDF_OPEN, this.poi.getTitle());
                                         PoiDetailKeysPDFActivity.start(PoiDetailActivity.this,
                                             assetData.getUri(),
                                             assetData.getTitle(),
                                             this.poi.getTitle()
                                         );
                                     });
                                 }, t -> {
                                     viewPDF.setVisibility(View.GONE);
                                 });

            // The click handlers fetch live info again rather than reusing the result below, so
            // they act on server data as it stands at click time.
            liveTranslate.setOnClickListener(v -> saveAudioInfo());
            liveSubtitles.setOnClickListener(v -> saveSubtitlesInfo());

            liveTranslateInfoFor(this.poi.getPoiId())
                .compose(RxInjector.observableSchedulers())
                .subscribe(
                    liveServerInfo -> {
                        // Each button needs both a non-simplified screen and a non-empty track
                        // pattern for its kind. A server with only subtitle tracks, for example,
                        // shows just the subtitles button.
                        liveTranslate.setVisibility((!simplified && !TextUtils.isEmpty(liveServerInfo.getAudioTrackPattern())) ? View.VISIBLE : View.GONE);
                        liveSubtitles.setVisibility((!simplified && !TextUtils.isEmpty(liveServerInfo.getSubtitlesTrackPattern())) ? View.VISIBLE : View.GONE);
                    },
                    throwable -> {
                        // A lookup failure hides both live buttons.
                        liveTranslate.setVisibility(View.GONE);
                        liveSubtitles.setVisibility(View.GONE);
                    }
                );
        }

        if (isRestaurant) {
            // Get the menu for the POI (if available).
            RepositoriesInjector.assetDataRepository().getRestaurantMenu(this.poi.getPoiId())
                                 .filter(menu -> !menu.getUris().isEmpty())
                                 .compose(RxInjector.observableSchedulers())
                                 .subscribe(menu -> {
                                                // The callback checks simplified itself because it
                                                // can arrive after the simplified block at the end
                                                // of loadPoi has already hidden the button.
                                                restaurantMenu.setVisibility(simplified ? View.GONE : View.VISIBLE);
                                                restaurantMenu.setOnClickListener(v -> {
                                                    ManagerInjector.analyticsManager().send(
                                                        AnalyticsScreenName.ANALYTICS_SCREEN_RESTAURANT_MENU,
                                                        this.poi.getPoiId()
                                                    );

                                                    // The menu screen receives the list of menu URIs,
                                                    // which the filter above guarantees is non-empty.
                                                    RestaurantMenuActivity.start(PoiDetailActivity.this,
                                                        menu.getUris()
                                                    );
                                                });
                                            }, t -> restaurantMenu.setVisibility(View.GONE)
                                 );
        }

        final boolean hasCnC = poi.getTags().contains(SubFilter.CLICK_AND_COLLECT.tag());

        // The Click & Collect button starts dimmed to 30% and without a listener. It becomes
        // active only after the open check succeeds.
        restaurantCnc.setVisibility(hasCnC ? View.VISIBLE : View.GONE);
        restaurantCnc.setAlpha(.3f);
        restaurantCnc.setOnClickListener(null);

        if (hasCnC) {
            // Check whether Click & Collect is available at this POI.
            ApiInjector.cncApi().isOpen(this.poi.getPoiId())
                    .compose(RxInjector.singleSchedulers())
                    .subscribe(isOpen -> {
                                   // A closed restaurant keeps the button dimmed and inert.
                                   if (!isOpen) {
                                       // A closed Click & Collect keeps the button dimmed and
                                       // inert.
                                       return;
                                   }
                                   // The web view is opened with the POI's spatial value and the
                                   // current app section.
                                   restaurantCnc.setOnClickListener(v -> {
                                       UrlWebViewCnCActivity.start(
                                           PoiDetailActivity.this,
                                           poi.getSpatial(),
                                           "",
                                           activeAppSection
                                       );
                                   });
                                   restaurantCnc.setAlpha(1f);

                                   // Analytics records that the button became usable, not that it
                                   // was tapped.
                                   ManagerInjector.analyticsManager().send(AnalyticsCnCScreenName.ANALYTICS_CNC_SHOW_BUTTON);
                               },
                        e -> {
                            // On a failed check the button goes back to its dimmed, inert starting
                            // state.
                            restaurantCnc.setOnClickListener(null);
                            restaurantCnc.setAlpha(.3f);
                        });
            // Cinescenie POIs are made active straight away, without waiting for the open check to
            // return.
            if (this.poi.isCinescenie()) {
                restaurantCnc.setOnClickListener(v -> {
                    UrlWebViewCnCActivity.start(
                        PoiDetailActivity.this,
                        poi.getSpatial(),
                        "",
                        activeAppSection
                    );
                });
                restaurantCnc.setAlpha(1f);

                ManagerInjector.analyticsManager().send(AnalyticsCnCScreenName.ANALYTICS_CNC_SHOW_BUTTON);
            }
        }

        // Sessions are bound for every POI. Whether anything shows depends on PoiSessionsLayout
        // and on the simplified block below.
        sessions.bind(this.poi);

        // Sets the program filter to ALL, then broadcasts a navigation reset aimed at the PROGRAM
        // section, so the main navigation switches to the full program.
        fullProgram.setOnClickListener(v -> {
            RepositoriesInjector.programRepository().setProgramFilter(ProgramFilter.ALL);
            BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION).putExtra(BaseActivity.EXTRA_SECTION,
                AppSection.PROGRAM.ordinal()
            ));
        });

        // The full program link is offered only for POIs whose tour type is SHOWS.
        fullProgram.setVisibility(!showsTourType ? View.GONE : View.VISIBLE);

        loadPictures();

        // Runs last so it overrides the synchronous visibility set above. The asynchronous
        // callbacks guard themselves for the live and menu buttons.
        if (simplified) {
            nextShowStatus.setVisibility(View.GONE);
            crowdBar.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);

            liveTranslate.setVisibility(View.GONE);
            liveSubtitles.setVisibility(View.GONE);

            restaurantMenu.setVisibility(View.GONE);
            restaurantCnc.setVisibility(View.GONE);
            sessions.setVisibility(View.GONE);
            fullProgram.setVisibility(View.GONE);
        }
    }

    /**
     * Receives null when the lookup fails, so tags are still bound and the content-specific
     * sections are hidden.
     */
    private void loadSpecificContent(@Nullable SpecificContent content) {
        Logger.log(Logger.Level.DEBUG, TAG, "loadSpecificContent");

        // Tags are bound first because tags.isEmpty() decides below whether the info container is
        // shown.
        tags.bind(poi, PoiTagsLayout.LayoutMode.FULL);

        if (content == null) {
            terms.setVisibility(View.GONE);
            csrContainer.setVisibility(View.GONE);
            restaurantPricesContainer.setVisibility(View.GONE);

            // Without content, the container is shown only when there are tags to display.
            infoContainer.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
            return;
        }

        // The container is hidden only when there are no tags and no terms. One of them is enough
        // to show it.
        infoContainer.setVisibility(tags.isEmpty() && !content.hasTerms() ? View.GONE : View.VISIBLE);

        terms.setText(CalvazaUi.calvazaUiRetriever().getText("detail.access.terms"));
        terms.setVisibility(content.hasTerms() ? View.VISIBLE : View.GONE);
        // The dialog is built from the same content object, so it shows the terms that made the
        // button visible.
        terms.setOnClickListener(v -> PoiTermsDialog.Builder.poiTermsDialog(this).withSpecificContent(content).create().show());

        final boolean hasCsr = content.hasCsr();
        csrContainer.setVisibility(hasCsr ? View.VISIBLE : View.GONE);

        if (hasCsr) {
            // Inflated with attachToRoot false and added explicitly, so the item gets the
            // container's layout params without being attached twice.
            View view = LayoutInflater.from(this).inflate(R.layout.poi_csr_item, csrContainer, false);

            ((ImageView) view.findViewById(R.id.poi_csr_item_icon)).setImageResource(content.getCsrIcon());
            ((TextView) view.findViewById(R.id.poi_csr_item_title)).setText(content.getCsrLabel());

            // Each call appends a new item to the container.
            csrContainer.addView(view);
        }

        final boolean hasRestaurantPrices = content.hasRestaurantPrices();

        // Adult and child prices are written only when the content reports restaurant prices.
        // Otherwise the container is hidden.
        restaurantPricesContainer.setVisibility(hasRestaurantPrices ? View.VISIBLE : View.GONE);

        if (hasRestaurantPrices) {
            ((TextView) restaurantPricesContainer.findViewById(R.id.poi_detail_restaurant_prices_adult)).setText(
                content.getAdultPriceString());
            ((TextView) restaurantPricesContainer.findViewById(R.id.poi_detail_restaurant_prices_child)).setText(
                content.getChildrenPriceString());
        }
    }

    /**
     * Runs on a live translate tap. It stores show, control and download data in the repository
     * and only then asks for location, so the grant callback finds the data in place.
     */
    private void saveAudioInfo() {
        liveTranslateInfoFor(poi.getPoiId())
            .compose(RxInjector.observableSchedulers())
            .subscribe(liveServerInfo -> {
                // Server info with port 0 or no tracks stops the flow silently: nothing is stored
                // and no permission is requested.
                if (liveServerInfo.getPort() > 0 && liveServerInfo.getTrackCount() > 0) {
                    LiveTranslateRepository liveTranslateRepository = LiveTranslateInjector.liveTranslateRepository();
                    // The show data uses the current locale language so the repository knows which
                    // language was requested.
                    liveTranslateRepository.setShowData(
                        poi.getPoiId(),
                        liveServerInfo.getShowId(),
                        RepositoriesInjector.localeRepository().getLang(),
                        liveServerInfo.getTrackCount()
                    );
                    liveTranslateRepository.setControlData(liveServerInfo.getHost(), liveServerInfo.getPort());
                    // The FTP host and port come from system properties, with defaults when they
                    // are unset. The audio track pattern goes in the audio slot and the subtitle
                    // slot stays empty.
                    liveTranslateRepository.setDownloadData(
                        System.getProperty("live.ftp.host", "translation.example"),
                        Integer.getInteger("live.ftp.port", 21),
                        liveServerInfo.getAudioTrackPattern(),
                        "",
                        "FTP_USER_PLACEHOLDER",
                        "FTP_PASSWORD_PLACEHOLDER"
                    );
                    // Continues in ltLocationPermissionLauncher, which opens the live translate
                    // screen only once the permission is granted.
                    ltLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }, throwable -> Logger.log(Logger.Level.DEBUG, TAG, "saveAudioInfo lookup failed"));
    }

    /**
     * Same flow as saveAudioInfo, but it fills the subtitle slot and continues in the subtitles
     * launcher.
     */
    private void saveSubtitlesInfo() {
        liveTranslateInfoFor(poi.getPoiId())
            .compose(RxInjector.observableSchedulers())
            .subscribe(liveServerInfo -> {
                if (liveServerInfo.getPort() > 0 && liveServerInfo.getTrackCount() > 0) {
                    LiveTranslateRepository liveTranslateRepository = LiveTranslateInjector.liveTranslateRepository();
                    liveTranslateRepository.setShowData(
                        poi.getPoiId(),
                        liveServerInfo.getShowId(),
                        RepositoriesInjector.localeRepository().getLang(),
                        liveServerInfo.getTrackCount()
                    );
                    liveTranslateRepository.setControlData(liveServerInfo.getHost(), liveServerInfo.getPort());
                    // The audio pattern is left empty and the subtitle pattern is passed, the
                    // reverse of saveAudioInfo.
                    liveTranslateRepository.setDownloadData(
                        System.getProperty("live.ftp.host", "translation.example"),
                        Integer.getInteger("live.ftp.port", 21),
                        "",
                        liveServerInfo.getSubtitlesTrackPattern(),
                        "FTP_USER_PLACEHOLDER",
                        "FTP_PASSWORD_PLACEHOLDER"
                    );
                    lsLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }, throwable -> Logger.log(Logger.Level.DEBUG, TAG, "saveSubtitlesInfo lookup failed"));
    }

    /**
     * Convenience overload that opens the full, non-simplified screen.
     */
    public static void start(@NonNull Context context, @NonNull String poiId, AppSection section) {
        start(context, poiId, section, false);
    }

    /**
     * Checks the repository again because the grant can arrive after other flows have changed it.
     * It opens the screen only when a control port and at least one file are stored.
     */
    private void startLiveSubtitlesActivity() {
        Logger.log(Logger.Level.DEBUG, TAG, "startLiveSubtitlesActivity");

        LiveTranslateRepository liveTranslateRepository = LiveTranslateInjector.liveTranslateRepository();
        if (liveTranslateRepository.getControlPort() > 0 && liveTranslateRepository.getFileCount() > 0) {
            LiveSubtitlesInfoActivity.start(PoiDetailActivity.this);
        }
    }

    /**
     * Same check as startLiveSubtitlesActivity, but it opens the live translate info screen.
     */
    private void startLiveTranslateActivity() {
        Logger.log(Logger.Level.DEBUG, TAG, "startLiveTranslateActivity");

        LiveTranslateRepository liveTranslateRepository = LiveTranslateInjector.liveTranslateRepository();
        if (liveTranslateRepository.getControlPort() > 0 && liveTranslateRepository.getFileCount() > 0) {
            LiveTranslateInfoActivity.start(PoiDetailActivity.this);
        }
    }

    /**
     * Refreshes the status line and crowd bar from poi.getStatus(), whose first value is a status
     * text and whose second value is a crowd level.
     */
    private void updateStatus() {
        Logger.log(Logger.Level.DEBUG, TAG, "updateStatus");

        // The crowd receiver is registered in onCreate, before the POI loads, so a broadcast can
        // arrive while poi is still null.
        if (poi == null) {
            return;
        }

        final Pair<String, Float> status = poi.getStatus();

        nextShowStatus.setVisibility(TextUtils.isEmpty(status.first) ? View.GONE : View.VISIBLE);
        nextShowStatus.setText(status.first);

        // A null crowd level hides the bar and feeds it 0, so the bar never receives a null value.
        crowdBar.update(status.second == null ? 0f : status.second);
        crowdBar.setVisibility(status.second == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.poi_detail);

        final String poiId = getIntent().getStringExtra(EXTRA_POI_ID);

        // Adds the top system-window inset to the back button's margin so it sits below the status
        // bar.
        Insetter.builder().applySystemWindowInsetsToMargin(Side.TOP).applyToView(findViewById(R.id.poi_detail_back));

        findViewById(R.id.poi_detail_back).setOnClickListener(view -> {
            // The back tap is reported with the POI detail screen label before the activity
            // finishes.
            ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_POI_DETAIL.label());
            finish();
        });
        simplified = getIntent().getBooleanExtra(EXTRA_SIMPLIFIED, false);

        picture = findViewById(R.id.poi_detail_picture);
        badge = findViewById(R.id.poi_detail_badge);
        title = findViewById(R.id.poi_detail_title);
        subtitle = findViewById(R.id.poi_detail_subtitle);
        description = findViewById(R.id.poi_detail_description);
        category = findViewById(R.id.poi_detail_category);
        period = findViewById(R.id.poi_detail_period);
        nextShowStatus = findViewById(R.id.poi_detail_next_show_status);
        crowdBar = findViewById(R.id.poi_detail_crowd_bar);
        nextShowInfo = findViewById(R.id.poi_detail_next_show_info);
        infoContainer = findViewById(R.id.poi_detail_info_container);
        terms = findViewById(R.id.poi_detail_terms);
        tags = findViewById(R.id.poi_detail_tags);
        toolbar = findViewById(R.id.poi_detail_toolbar);
        liveTranslate = findViewById(R.id.poi_detail_live_translate);
        liveSubtitles = findViewById(R.id.poi_detail_live_subtitles);
        restaurantMenu = findViewById(R.id.poi_detail_restaurant_menu);
        restaurantCnc = findViewById(R.id.poi_detail_restaurant_cnc);
        sessions = findViewById(R.id.poi_detail_sessions);
        fullProgram = findViewById(R.id.poi_detail_program);
        csrContainer = findViewById(R.id.poi_detail_csr);
        restaurantPricesContainer = findViewById(R.id.poi_detail_restaurant_prices);

        keysView = findViewById(R.id.poi_detail_keys);
        keysNumber = findViewById(R.id.poi_detail_keys_number);
        viewPDF = findViewById(R.id.poi_detail_download_pdf);

        carrousel = findViewById(R.id.poi_detail_carrousel);
        carrouselPager = findViewById(R.id.poi_detail_carrousel_pager);
        carrouselPagerIndicator = findViewById(R.id.poi_detail_carrousel_pager_indicator);

        // No error callback is given, so a failed POI lookup leaves the screen with its unfilled
        // layout.
        RepositoriesInjector.poiDataRepository().getFullPoi(poiId)
                           .compose(RxInjector.observableSchedulers())
                           .subscribe(this::loadPoi);

        // Register a receiver for the crowd info updated.
        BroadcastUtils.register(CrowdManager.ACTION_CROWD_UPDATED, crowdUpdatedReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
        // Pairs with the registration in onCreate. Without it the receiver would outlive the
        // activity and keep calling updateStatus.
        BroadcastUtils.unregister(crowdUpdatedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is reported on every resume, including returns from screens opened here.
        final String poiId = getIntent().getStringExtra(EXTRA_POI_ID);
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_POI_DETAIL, poiId);
    }

    /**
     * The section's ordinal is stored under BaseActivity.EXTRA_SECTION only when a section is
     * given. The simplified flag is always written.
     */
    public static void start(Context context, @NonNull String poiId, AppSection section, boolean simplified) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        final Intent intent = new Intent(context, PoiDetailActivity.class);

        intent.putExtra(EXTRA_POI_ID, poiId);

        if (section != null) {
            intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
        }

        intent.putExtra(EXTRA_SIMPLIFIED, simplified);
        // Restricting the intent to this app's package means only this app's own PoiDetailActivity
        // can receive it.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }
}
