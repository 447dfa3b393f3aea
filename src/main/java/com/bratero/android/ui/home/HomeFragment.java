/*
 * Builds the home screen: a header showing either a tap-to-map area or a looping video, plus an
 * opening-schedule band; up to three upcoming shows refreshed every minute; a links grid; and
 * swipeable news and shop pagers. onViewCreated starts one loader per section. The header, links
 * and next-show loaders each read the cached Program or fetch it, then render. On failure they
 * render with a null program, which gives the off-season or hidden state. News and shop come from
 * POI lists selected by tour tag, and a tap first fetches the full POI before acting. The player
 * field and the hidden flag are shared by the lifecycle callbacks to pause and resume the header
 * video.
 */
package com.bratero.android.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.core.data.api.program.SessionStatus;
import com.bratero.android.core.data.api.program.Show;
import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.injectors.ComparatorInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.decorations.HorizontalSpacingItemDecoration;
import com.bratero.android.ui.common.listeners.NoOpTabConfigurationStrategy;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.root.RootFragment;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;

public class HomeFragment extends RootFragment {
    public static final String TAG = "HomeFragment";

    /**
     * Built only by showHomePageVideo, which needs an off-season header and a non-empty video URL;
     * otherwise it stays null, so every use checks for null first.
     */
    private ExoPlayer player;
    /**
     * Null until the fragment is first shown or hidden or the video starts, then the last known
     * hidden state; onResume restarts playback only when it is false.
     */
    private Boolean hidden = null;

    /**
     * Only logs and returns a fresh instance with no arguments.
     */
    public static Fragment homeFragment() {
        Logger.log(Logger.Level.DEBUG, TAG, "homeFragment");
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateView");
        return inflater.inflate(R.layout.home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroyView");
        // Dropping the adapter recycles the next-show rows, which stops their timers and receivers.
        ((RecyclerView) requireView().findViewById(R.id.home_next_show)).setAdapter(null);
        // The player is stopped and released along with the view it renders into.
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.log(Logger.Level.DEBUG, TAG, "onHiddenChanged " + hidden);
        this.hidden = hidden;
        if (player != null) {
            if (hidden)
                player.pause();
            else
                player.play();
        }
    }

    @Override
    public void onPause() {
        // Pauses unconditionally; whether playback comes back is decided by onResume through the
        // hidden flag.
        super.onPause();
        Logger.log(Logger.Level.DEBUG, TAG, "onPause");
        if (player != null) player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(Logger.Level.DEBUG, TAG, "onResume");
        // Sent on every resume, not once per view creation.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_HOME);
        if (player != null && hidden != null && !hidden) player.play();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each loader subscribes on its own, so the sections fill in as their data arrives, not in
        // the order they are called below.
        Logger.log(Logger.Level.DEBUG, TAG, "onViewCreated");
        // Header
        loadHeader(view);
        // Next Shows
        loadNextShow(view);
        // Links
        loadLinks(view);
        // News
        loadNews(view);
        // Shop
        loadShop(view);
        //Didomi preference
        loadDidomi();

    }

    private void loadDidomi(){
        // Any exception from the consent manager is logged here, so the rest of the home screen
        // has already been set up and stays usable.
        try {
            ManagerInjector.didomiManager().show(getActivity());
        } catch (Exception e){
            Logger.logError("Didomi", "Error while initializing the Didomi SDK", e);
        }
    }

    private void loadHeader(View view) {
        // Cache-or-fetch step, repeated separately by the links and next-show loaders; success
        // renders the program, any error renders with a null program.
        Logger.log(Logger.Level.DEBUG, TAG, "loadHeader");
        // Reading program from cache
        final Program program = RepositoriesInjector.programRepository().getProgram();
        // Fetching program if necessary
        Single<Program> observable;

        if (program != null) {
            observable = Single.just(program);
        } else {
            observable = ManagerInjector.programManager().fetchProgram();
        }
        // Reading program
        observable
                .compose(RxInjector.singleSchedulers())
                .subscribe(program1 -> loadHeaderForProgram(view, program1), throwable -> onHeaderError(view, throwable));
    }

    /**
     * Only swaps the argument order from the subscriber lambda to the rendering overload.
     */
    private void loadHeaderForProgram(View view, Program program) {
        loadHeader(program, view);
    }

    private void loadHeader(Program program, View view) {
        Logger.log(Logger.Level.DEBUG, TAG, "loadHeader");
        // Taken once so all three flags and both dates agree on the same instant; the locale does
        // not change the instant that getTime returns.
        final Date today = Calendar.getInstance(Locale.FRANCE).getTime();

        // Program data
        final boolean isSeasonOpen = program != null && program.isSeasonOpenFor(today);
        // With a null program all three flags are false, which selects the off-season layout and
        // the secondary colour below.
        final boolean isOpen = program != null && program.isOpenFor(today);
        final boolean isPrivatized = program != null && program.isOpenAndPrivatizedFor(today);
        // Video
        view.findViewById(R.id.home_header_in).setVisibility(isSeasonOpen ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.home_header_out).setVisibility(isSeasonOpen ? View.GONE : View.VISIBLE);
        // In season the header is a tap target to the map; the video is requested only out of
        // season.
        if (isSeasonOpen) {
            // In Video
            view.findViewById(R.id.home_header).setOnClickListener(v -> goToMap(v));
        } else {
            // Out Video
            final Single<String> homeVideoSingle = RepositoriesInjector.poiDataRepository().getHomeVideo();
            homeVideoSingle
                    .compose(RxInjector.singleSchedulers())
                    .subscribe(videoUrl -> showHomePageVideo(view, videoUrl),
                            throwable -> Logger.logError(TAG, "getHomeVideo", throwable));
        }
        // Schedule
        final View scheduleContainer = view.findViewById(R.id.home_header_schedule);
        scheduleContainer.setBackgroundResource(isOpen ? R.color.brandPrimaryAccent : R.color.brandSecondaryAccent);
        // Off-season forces the secondary colour whatever isOpen says.
        if (!isSeasonOpen)
            scheduleContainer.setBackgroundResource(R.color.brandSecondaryAccent);
        String status = CalvazaUi.calvazaUiRetriever().getText("home.schedule." + (isOpen ? "open" : "closed"));
        // Privatized wording replaces the open or closed wording; the background colour still
        // follows isOpen.
        if (isPrivatized)
            status = CalvazaUi.calvazaUiRetriever().getText("home.schedule.privatized");
        final TextView viewStatus = scheduleContainer.findViewById(R.id.home_header_schedule_status);
        viewStatus.setText(status);
        // When open, or with no program, the date starts from today; the season date below follows
        // the same rule with isSeasonOpen.
        Date nextOpeningDate = (!isOpen && program != null) ? program.nextOpeningDate() : today;
        String dateStr = FastDateFormat.getInstance("EEEEE d MMMMM", LocaleUtils.toLocale(RepositoriesInjector.localeRepository().getSafeLocale())).format(nextOpeningDate);
        // Capitalizes only the first character: the pattern gives full weekday, day number and
        // full month, so a weekday formatted in lowercase gets an uppercase first letter.
        dateStr = dateStr.substring(0, 1).toUpperCase() + dateStr.substring(1);

        Date nextSeasonOpeningDate = (!isSeasonOpen && program != null) ? program.nextSeasonOpeningDate() : today;
        String finalDateStr = FastDateFormat.getInstance("EEEEE d MMMMM", LocaleUtils.toLocale(RepositoriesInjector.localeRepository().getSafeLocale())).format(nextSeasonOpeningDate);
        finalDateStr = finalDateStr.substring(0, 1).toUpperCase() + finalDateStr.substring(1);

        // Off-season hides the status and shows the season opening date, inserted at "%@" in the
        // offseason text when that text exists. Open shows today's date followed by today's hours.
        // Closed in season inserts the next opening date into the reopening text. Example: with a
        // null program the first branch runs and today's date is shown.
        if (!isSeasonOpen) {
            viewStatus.setVisibility(View.GONE);
            dateStr = finalDateStr;
            if (CalvazaUi.calvazaUiRetriever().getText("home.schedule.offseason") != null) {
                dateStr = CalvazaUi.calvazaUiRetriever().getText("home.schedule.offseason").replace("%@", dateStr);
            }
        } else if (isOpen) {
            // program cannot be null here, since isOpen is true only for a non-null program.
            dateStr += program.openingHoursFor(today);
        } else if (program != null) {
            dateStr = CalvazaUi.calvazaUiRetriever().getText("home.schedule.reopening").replace("%@", dateStr);
        }
        final TextView viewDate = scheduleContainer.findViewById(R.id.home_header_schedule_date);
        viewDate.setText(dateStr);
    }

    private void onHeaderError(View view, Throwable throwable) {
        // Falls back to the no-program rendering, so a failed fetch still shows an off-season
        // header dated today.
        loadHeader(null, view);
    }

    private void goToMap(View view) {
        // The clicked view is not used; navigation goes through the parent's section switch.
        parent.goToSection(AppSection.MAP);
    }

    private void showHomePageVideo(View
                                           view, String masterUrl) {
        // Do not allow video play when url is wrong or unavailable
        if (masterUrl == null || masterUrl.isEmpty()) {
            return;
        }
        // A new player is built on each successful call; the field holds the latest one.
        player = new ExoPlayer.Builder(requireContext()).build();
        player.addMediaItem(MediaItem.fromUri(masterUrl));
        player.prepare();
        // REPEAT_MODE_ONE loops the single media item; scaling with cropping plus RESIZE_MODE_FILL
        // makes the video fill the header area.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        player.setPlayWhenReady(true);
        // Marks the fragment visible, so after an onPause the next onResume restarts the video.
        hidden = false;

        PlayerView playerView = view.findViewById(R.id.home_header_out_player);
        playerView.setPlayer(player);
        // No playback controls are shown, but the buffering spinner always is.
        playerView.setUseController(false);
        playerView.requestFocus();
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
    }

    private void loadLinks(View view) {
        Logger.log(Logger.Level.DEBUG, TAG, "loadLinks");
        // Same cache-or-fetch step as the header, with its own subscription.
        final Program program = RepositoriesInjector.programRepository().getProgram();

        Single<Program> observable;
        if (program != null) observable = Single.just(program);
        else observable = ManagerInjector.programManager().fetchProgram();

        observable
                .compose(RxInjector.singleSchedulers())
                .subscribe(program1 -> loadLinksForProgram(view, program1), throwable -> onLinksError(view, throwable));
    }

    private void loadLinksForProgram(View view, Program program) {
        loadLinks(program, view);
    }

    private void onLinksError(View view, Throwable throwable) {
        loadLinks(null, view);
    }

    /**
     * Builds a new two-column grid and adapter on each call; the grid is shown only in season, so
     * a fetch error, which passes null, hides it.
     */
    private void loadLinks(Program program, View view) {
        Logger.log(Logger.Level.DEBUG, TAG, "loadLinks");
        final RecyclerView recyclerView = view.findViewById(R.id.home_links);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new HomeLinksAdapter());
        final boolean isSeasonOpen = program != null && program.isSeasonOpenFor(Calendar.getInstance(Locale.FRANCE).getTime());
        recyclerView.setVisibility(isSeasonOpen ? View.VISIBLE : View.GONE);
    }

    private void loadNews(View view) {
        // The pager and indicator are set up before any data; the adapter is filled when the
        // "news" POI list emits.
        Logger.log(Logger.Level.DEBUG, TAG, "loadNews");
        // News
        final View newsContainer = view.findViewById(R.id.home_news_container);
        final HomeNewsAdapter adapter = new HomeNewsAdapter(poiData -> {
            openNews(poiData);
        });

        final ViewPager2 viewPager = view.findViewById(R.id.home_news);
        final TabLayout tabLayout = view.findViewById(R.id.home_news_pager_indicator);

        // Keeps one neighbouring page on each side laid out, so the page transformer can move
        // pages that are not current.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(HomeFragment::translateNewsPage);
        viewPager.addItemDecoration(HorizontalSpacingItemDecoration.horizontalSpacingItemDecoration(DimensionUtils.dpToPx(24.0F)));
        viewPager.setAdapter(adapter);
        // The mediator adds one indicator tab per adapter item and keeps tab and page selection in
        // sync.
        new TabLayoutMediator(tabLayout, viewPager, NoOpTabConfigurationStrategy.noOpTabConfigurationStrategy()).attach();
        RepositoriesInjector.poiDataRepository()
                .getPoiListByTourTag("news")
                .compose(RxInjector.observableSchedulers())
                .subscribe(newsList -> updateNewsList(adapter, newsContainer, tabLayout, newsList),
                        throwable -> hideNewsOnError(newsContainer, throwable));
    }

    private void openNews(PoiData poi) {
        // A news item with links and no description opens its first link directly. Any other item
        // opens the detail screen. The pager's POIs are light ones, without links: the full POI has them.
        RepositoriesInjector.poiDataRepository().getFullPoi(poi.getPoiId()).compose(RxInjector.observableSchedulers()).subscribe(full -> {
            // Example: a full POI with two links and an empty description opens the first link.
            // The detail screen still gets the light POI from the pager, not the full one.
            if (!full.getLinks().isEmpty() && TextUtils.isEmpty(full.getDescription())) full.getLinks().get(0).open(getContext(), AppSection.HOME);
            else NewsDetailActivity.start(getContext(), poi, AppSection.HOME);
        }, throwable -> Logger.logError(TAG, "openNews", throwable));
    }

    private static void translateNewsPage(View page, float position) {
        // Shifts each page against its offset: the current page (position 0) stays put, the next
        // page (1) moves 36dp left, and the previous page (-1) moves 36dp right.
        page.setTranslationX(-DimensionUtils.dpToPx(36.0F) * position);
    }

    private static void updateNewsList(HomeNewsAdapter adapter, View newsContainer, TabLayout tabLayout, List<PoiData> newsList) {
        // An empty list makes the section INVISIBLE, keeping its space. The indicator is hidden
        // for zero or one item, where there is nothing to page through.
        adapter.update(newsList);
        // Hide content if there's no content
        newsContainer.setVisibility(newsList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // Hide pagination if there's only one item
        tabLayout.setVisibility(newsList.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private static void hideNewsOnError(View newsContainer, Throwable throwable) {
        // An error uses GONE, so, unlike an empty list, the section takes no space.
        Logger.logError(TAG, "loadNews", throwable);
        // Hide content if there's an error
        newsContainer.setVisibility(View.GONE);
    }

    private void loadNextShow(View view) {
        // Titles and tap listeners are set before program data arrives, so they work whatever the
        // list later holds.
        Logger.log(Logger.Level.DEBUG, TAG, "loadNextShow");
        final TextView nextShowTitle = view.findViewById(R.id.home_next_show_title);
        final TextView nextShowAll = view.findViewById(R.id.home_next_show_program_link);

        final View nextShowContainer = view.findViewById(R.id.home_next_show_container);
        final View nextShowEmpty = view.findViewById(R.id.home_next_show_more);
        nextShowContainer.setOnClickListener(v -> goToShows());
        // Both the container and the "all" link broadcast the same navigation to the program
        // section.
        nextShowAll.setOnClickListener(v -> goToShows());

        nextShowTitle.setText(CalvazaUi.calvazaUiRetriever().getText("home.next.shows"));
        nextShowAll.setText(CalvazaUi.calvazaUiRetriever().getText("home.next.shows.all"));

        final Program program = RepositoriesInjector.programRepository().getProgram();
        Single<Program> observable;
        if (program != null) observable = Single.just(program);
        else observable = ManagerInjector.programManager().fetchProgram();

        observable
                .compose(RxInjector.singleSchedulers())
                .subscribe(program1 -> loadNextShowForProgram(view, program1), throwable -> onNextShowError(view, throwable));
    }

    private void loadNextShowForProgram(View view, Program program) {
        loadNextShow(program, view);
    }

    private void onNextShowError(View view, Throwable throwable) {
        loadNextShow(null, view);
    }

    private void loadNextShow(Program program, View view) {
        final View nextShowContainer = view.findViewById(R.id.home_next_show_container);
        // No program, from an empty fetch result or an error, hides the whole next-show section.
        if (program == null) {
            nextShowContainer.setVisibility(View.GONE); // hide layout
            return;
        }
        final RecyclerView nextShow = view.findViewById(R.id.home_next_show);
        final View loading = view.findViewById(R.id.home_next_show_loading);

        final Date today = Calendar.getInstance(Locale.FRANCE).getTime();
        loading.setVisibility(View.VISIBLE);

        // One adapter serves all refreshes. The interval fires at once and then every 60 seconds,
        // each tick runs refreshNextShow, and the subscription joins the inherited subscriptions
        // collection.
        final HomeNextShowAdapter adapter = new HomeNextShowAdapter();
        nextShow.setLayoutManager(new GridLayoutManager(getContext(), 1));
        nextShow.setHasFixedSize(true);
        nextShow.setAdapter(adapter);
        // Refresh the next shows every minute, until the view is destroyed
        subscriptions.add(Observable
                .interval(0, 60, TimeUnit.SECONDS)
                .flatMapSingle(t -> refreshNextShow(program, adapter, view))
                .subscribe(HomeFragment::logNextShowRefresh, HomeFragment::logNextShowRefreshError));
    }

    /**
     * The emitted list is not used; this only logs that a refresh finished.
     */
    private static void logNextShowRefresh(Object o) {
        Logger.log(Logger.Level.DEBUG, TAG, "refresh next show");
    }

    /**
     * An error terminates the interval stream, so no further refreshes run after the first
     * failure.
     */
    private static void logNextShowRefreshError(Throwable throwable) {
        Logger.logError(TAG, "error on refresh next show ", throwable);
    }

    private Single<Object> refreshNextShow(Program program, HomeNextShowAdapter adapter, View view) {
        // Recomputed on each tick, so sessions are compared with the current time rather than the
        // time the section was first loaded.
        final Date today = Calendar.getInstance(Locale.FRANCE).getTime();
        final View loading = view.findViewById(R.id.home_next_show_loading);
        final View content = view.findViewById(R.id.home_next_show_container);
        return Single
                .create(singleSubscriber -> loadNextShowSubscription(program, today, content, adapter, loading, singleSubscriber));
    }

    private void loadNextShowSubscription(Program program, Date today, View content, HomeNextShowAdapter adapter, View loading, SingleSubscriber<? super Object> singleSubscriber) {
        // Pipeline: take the shows for today, fetch each show's full POI and keep only show POIs,
        // sort them with the program comparator, and pair each with its first session available
        // after now. It then sorts by session start, drops sessions with no start, with an end, or
        // marked FULL, and keeps the first three. Example: four remaining sessions starting at
        // 14:00, 15:30, 16:00 and 18:00 yield the first three.
        singleSubscriber.add(program
                .getShowsFor(today)
                .flatMap(HomeFragment::fetchShowPoi)
                .sorted(ComparatorInjector.programItemComparator(today))
                .map(showPoi -> Pair.create(showPoi.first.getFirstAvailableAfter(today), showPoi.second))
                .sorted(HomeFragment::compareSessionStart)
                .filter(showSessionPoi -> showSessionPoi.first != null && showSessionPoi.first.start != null && !showSessionPoi.first.hasEnd() && !showSessionPoi.first.status.equals(SessionStatus.FULL))
                .limit(3)
                .toList()
                .compose(RxInjector.observableSchedulers())
                .subscribe(newNextShowList -> {
                    // The list is rendered before the Single succeeds, so the refresh log comes
                    // after the UI update; the inner subscription is added to singleSubscriber, so
                    // unsubscribing the tick cancels it.
                    updateNextShowList(content, adapter, loading, newNextShowList);
                    singleSubscriber.onSuccess(newNextShowList);
                }, singleSubscriber::onError));
    }

    private static void updateNextShowList(View content, HomeNextShowAdapter adapter, View loading, List<Pair<Session, PoiData>> newNextShowList) {
        // An empty result hides the section with GONE; the loading view is hidden in both cases.
        content.setVisibility(newNextShowList.size() > 0 ? View.VISIBLE : View.GONE);
        adapter.update(newNextShowList);
        loading.setVisibility(View.GONE);
    }

    private static Integer compareSessionStart(Pair<Session, PoiData> a, Pair<Session, PoiData> b) {
        // Orders by the difference in start time in milliseconds cast to int. Pairs missing a
        // session or a start compare as equal. Example: starts at 14:00 and 15:30 differ by
        // -5,400,000, so the 14:00 session comes first.
        return a.first != null && b.first != null && a.first.start != null && b.first.start != null ? (int) (a.first.startDate().getTime() - b.first.startDate().getTime()) : 0;
    }

    private static Observable<Pair<Show, PoiData>> fetchShowPoi(Show show) {
        // A show whose POI is not of the SHOWS tour type emits nothing here, so it drops out of
        // the next-show list without an error.
        return RepositoriesInjector.poiDataRepository().getFullPoi(show.calvazaId)
                .map(poiData -> pairShowData(show, poiData))
                .filter(showPoi -> isShowPair(showPoi));
    }

    private static Pair<Show, PoiData> pairShowData(Show show, PoiData poi) {
        return Pair.create(show, poi);
    }

    private static Boolean isShowPair(Pair<Show, PoiData> showPoi) {
        return showPoi.second != null && showPoi.second.getTourType() == TourType.SHOWS && showPoi.first != null;
    }

    private static void goToShows() {
        // Navigation goes through a broadcast carrying enum ordinals, so reordering the AppSection
        // or ProgramFilter constants changes what the extras mean.
        BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                .putExtra(BaseActivity.EXTRA_SECTION, AppSection.PROGRAM.ordinal())
                .putExtra(BaseActivity.EXTRA_PROGRAM_FILTER, ProgramFilter.NEXT.ordinal()));
    }

    private void loadShop(View view) {
        // Same pager set-up as news, but for the "promotions" tag, with 12dp spacing and no page
        // transformer.
        Logger.log(Logger.Level.DEBUG, TAG, "loadShop");

        // Shop
        final View shopContainer = view.findViewById(R.id.home_shop_container);
        final HomeShopAdapter adapter = new HomeShopAdapter(page -> {
            openShopData(page);
        });

        final ViewPager2 viewPager = view.findViewById(R.id.home_shop);
        final TabLayout tabLayout = view.findViewById(R.id.home_shop_pager_indicator);

        viewPager.setOffscreenPageLimit(1);
        viewPager.addItemDecoration(HorizontalSpacingItemDecoration.horizontalSpacingItemDecoration(DimensionUtils.dpToPx(12.0F)));
        viewPager.setAdapter(adapter);
        new TabLayoutMediator(tabLayout, viewPager, NoOpTabConfigurationStrategy.noOpTabConfigurationStrategy()).attach();
        RepositoriesInjector.poiDataRepository()
                .getPoiListByTourTag("promotions")
                .compose(RxInjector.observableSchedulers())
                .subscribe(shopPages -> updateShopList(adapter, shopContainer, tabLayout, shopPages),
                        throwable -> hideShopOnError(shopContainer, throwable));
    }

    private void openShopData(PoiData poi) {
        // Only the first link of the full POI is opened; a POI without links makes the tap do
        // nothing.
        RepositoriesInjector.poiDataRepository().getFullPoi(poi.getPoiId()).compose(RxInjector.observableSchedulers()).subscribe(full -> {
            if (!full.getLinks().isEmpty()) full.getLinks().get(0).open(getContext(), AppSection.HOME);
        }, throwable -> Logger.logError(TAG, "openShopData", throwable));
    }

    private static void updateShopList(HomeShopAdapter adapter, View shopContainer, TabLayout tabLayout, List<PoiData> shopPages) {
        // Unlike news, an empty list or a single page uses GONE, so the space collapses.
        adapter.update(shopPages);
        // Hide content if there's no content
        shopContainer.setVisibility(shopPages.isEmpty() ? View.GONE : View.VISIBLE);
        // Hide pagination if there's only one item
        tabLayout.setVisibility(shopPages.size() <= 1 ? View.GONE : View.VISIBLE);
    }

    private static void hideShopOnError(View shopContainer, Throwable throwable) {
        // Logged under the same label as the news error, but hides only the shop section.
        Logger.logError(TAG, "loadNews", throwable);
        // Hide content if there's an error
        shopContainer.setVisibility(View.GONE);
    }
}
