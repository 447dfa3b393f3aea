/*
 * Shows points of interest as markers on a tile map, together with a quick-filter bar, a list tab,
 * a bottom POI drawer and a course mode that guides the user step by step. onViewCreated builds
 * the views and overlays, loads the markers and then registers broadcast receivers. Those
 * receivers re-run loadMarkers, refreshCourseSteps or refreshCourseFilterSteps whenever the
 * filter, selection, visited, bookmark or course data changes; onDestroyView unregisters them and
 * cancels all Rx work. Course mode is on whenever the course repository holds steps: the filter
 * markers are replaced by step destinations, the current leg is drawn in routePrimary and the
 * other legs in routeSecondary, and a task polling every 5 seconds re-routes from the user's
 * location to the current destination and updates the step card. Outside course mode, selecting
 * the VISIT quick filter draws the course filter steps as the same two route lines.
 */
package com.bratero.android.ui.map;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.common.primitives.Ints;
import com.bratero.android.PdfConfig;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.route.Route;
import com.bratero.android.core.data.api.route.RoutePoints;
import com.bratero.android.core.data.course.CourseStep;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.core.data.map.PdfMapTileSource;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.PoiItem;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ComparatorInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.ProviderInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.bookmarks.BookmarksRepository;
import com.bratero.android.core.repositories.bookmarks.BroadcastingBookmarksRepository;
import com.bratero.android.core.repositories.course.BroadcastingCourseRepository;
import com.bratero.android.core.repositories.filters.BroadcastingFilterRepository;
import com.bratero.android.core.repositories.filters.FilterRepository;
import com.bratero.android.core.repositories.visited.BroadcastingVisitedRepository;
import com.bratero.android.core.repositories.visited.VisitedRepository;
import com.bratero.android.ui.common.CompoundButton;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.poi.PoiDrawerView;
import com.bratero.android.ui.common.poi.PoiIcon;
import com.bratero.android.ui.root.RootFragment;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.UiUtils;
import com.bratero.android.utils.async.NoOpSubscription;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;
import com.bratero.android.utils.map.MapUtils;
import com.bratero.android.utils.map.OutOfMapRangeException;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.map.views.osm.overlay.items.MultipleItemizedIconOverlay;
import io.calvaza.android.map.views.osm.overlay.items.SupportingRotationItemizedIconOverlay;
import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.injectors.ApplicationInjector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import rx.Observable;
import rx.Single;
import rx.Subscription;

/**
 * Acts as the gesture listener of markersOverlay for marker taps, and as the receiver of the
 * MapEventsOverlay added in loadMap for taps on empty map.
 */
public class MapFragment extends RootFragment
        implements MultipleItemizedIconOverlay.OnItemGestureListener<OverlayItem>, MapEventsReceiver {

    public static final String TAG = MapFragment.class.getSimpleName();
    /**
     * Duration in milliseconds of the list slide animation. It is also the delay before
     * adjustCenterAfterOpen measures the newly shown POI drawer.
     */
    private static final int ANIM_DURATION_MS = 250;

    private MapView mapView;
    /**
     * Holds the POIs currently shown as markers, in the same order as the items of markersOverlay.
     * applyMarkers adds to both lists in the same loop pass and skips the same zero-coordinate
     * POIs, so a marker index from onItemSingleTapUp is a valid index here. Any code that changes
     * one list outside that loop must keep the two in step.
     */
    @NonNull
    private final List<PoiItem> poiItems = new ArrayList<>();
    /**
     * Created in loadMap. It holds the filter markers outside course mode and the course step
     * destinations in course mode.
     */
    private SupportingRotationItemizedIconOverlay<OverlayItem> markersOverlay;
    /**
     * Handle of the latest marker query. The constructor sets it to a NoOpSubscription, so
     * loadMarkers and onDestroyView can unsubscribe without a null check.
     */
    private Subscription subscription;

    /**
     * Popup that holds poiDrawerView. openPoiDrawer shows it at the bottom of the fragment view;
     * closePoiDrawer and onDestroyView dismiss it.
     */
    private PopupWindow poiDrawerPopup;
    @NonNull
    private final FilterRepository filterRepository = RepositoriesInjector.filterRepository();
    private PoiDrawerView poiDrawerView;

    /**
     * Location source given to locationOverlay. It is enabled only between onResume and onPause.
     */
    private final IMyLocationProvider locationProvider = ProviderInjector.locationProvider();
    public MyLocationNewOverlay locationOverlay;

    private RelativeLayout mapTabs;
    private CompoundButton mapTabMap;
    private CompoundButton mapTabList;
    private PoiListLayout poiListLayout;
    private RelativeLayout filtersButton;
    private AppCompatTextView filtersButtonBadge;
    private LinearLayout quickFiltersContainer;
    private RelativeLayout resultsContainer;
    private AppCompatTextView resultsLabel;
    private RelativeLayout quickFilterLayout;
    private View center;
    private View center_course;

    /**
     * One shared slot for loading the route lines in both refreshCourseSteps and
     * refreshCourseFilterSteps. Each cancels the previous task before starting its own, so results
     * from an older request never overwrite newer lines.
     */
    private Subscription routeLoadTask;
    /**
     * The periodic re-routing task started by launchRouteRefreshTask. It is cancelled on relaunch,
     * when the course is closed and in onDestroyView.
     */
    private Subscription routeRefreshTask;
    /**
     * Set to true by redirectToUserLocation and cleared by deactivateTrackDone when the user drags
     * or taps the map in course mode. While it is true, applyRoute re-centers, zooms and rotates
     * the map to follow the live route.
     */
    private boolean initialTrackDone;

    /**
     * Destination POIs of the course steps. bindSteps puts the current step's POI at index 0;
     * buildRoutePath routes to that entry, and showAllStepRoute draws it first.
     */
    @NonNull
    private final List<PoiData> courseStepPoi = new ArrayList<>();
    /**
     * Line for the current leg of the route; routeSecondary holds the other legs. Both lines are
     * created once and refilled with setPoints, so the overlays added in loadMap stay in place
     * across every refresh.
     */
    @NonNull
    private final Polyline routePrimary = new Polyline();
    @NonNull
    private final Polyline routeSecondary = new Polyline();

    public static Fragment mapFragment() {
        Logger.log(Logger.Level.DEBUG, TAG, "mapFragment");
        return new MapFragment();
    }

    public MapFragment() {
        subscription = new NoOpSubscription();
    }

    /**
     * A new filter selection reloads the markers and rebuilds both the course lines and the
     * course-filter lines.
     */
    private final BroadcastReceiver filterChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "filterChangedReceiver");
            loadMarkers();
            refreshCourseSteps();
            refreshCourseFilterSteps();
        }
    };

    /**
     * Registered for two actions in onViewCreated. It only reloads the markers, and applyMarkers
     * re-reads the visited state when it picks each icon.
     */
    private final BroadcastReceiver visitedFilterStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "visitedFilterStateChangedReceiver");
            loadMarkers();
        }
    };

    /**
     * Only a non-null selection switches to the map tab and reloads the markers, and applyMarkers
     * then binds the drawer to the selected POI. Clearing the selection does nothing here.
     */
    private final BroadcastReceiver selectionChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "selectionChangedReceiver");
            if (null != filterRepository.getSelectedPoiId()) {
                showMap();
                loadMarkers();
            }
        }
    };

    private final BroadcastReceiver bookmarksUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "bookmarksUpdatedReceiver");
            loadMarkers();
        }
    };

    /**
     * On a course change, VISIT is selected if the course repository has a non-empty course
     * context, and SHOWS otherwise. The quick filter bar is then rebuilt, because its VISIT button
     * exists only while a course context is set.
     */
    private final BroadcastReceiver courseUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "courseUpdatedReceiver");
            filterRepository.selectFilter(UserFilter.userFilterFrom(
                    TextUtils.isEmpty(RepositoriesInjector.courseRepository().getCourseContext())
                            ? QuickFilter.SHOWS
                            : QuickFilter.VISIT));

            loadQuickFiltersBar();
        }
    };

    private final BroadcastReceiver courseStepsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "courseStepsUpdatedReceiver");
            refreshCourseSteps();
        }
    };

    /**
     * Redraws the filter-step lines. Markers are also reloaded when VISIT is selected and no
     * course is running, because in course mode refreshCourseSteps replaces the markers with step
     * destinations.
     */
    private final BroadcastReceiver courseFilterStepsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "courseFilterStepsReceiver");
            refreshCourseFilterSteps();
            if (filterRepository.getSelectedFilter().contains(QuickFilter.VISIT) && !isCourseMode())
                loadMarkers();
        }
    };

    //LIFECYCLE HOOK METHODS

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateView");
        return inflater.inflate(R.layout.map, containerView, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onViewCreated");

        view.findViewById(R.id.map_back).setOnClickListener(this::handleBackClick);

        // The top system-window inset becomes extra margin on the back button and the tabs, and
        // extra padding on the course step title container.
        Insetter.Builder builder = Insetter.builder().applySystemWindowInsetsToMargin(Side.TOP);
        for (Integer id : Ints.asList(
                R.id.map_back,
                R.id.map_tabs
        )) builder.applyToView(view.findViewById(id));

        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(view
                .findViewById(R.id.course_step_title_container));

        // The order of these calls matters. loadMap must run before loadMarkers, because
        // applyMarkers fills markersOverlay, which loadMap creates. The tabs, drawer and quick
        // filter bar must exist before loadMarkers, because applyMarkers binds the drawer and ends
        // in refreshQuickFilters, which reads mapTabList and resultsLabel. loadRoutingFab runs
        // before loadMap because redirectToUserLocation, called at the end of loadMap, hides
        // center_course in course mode.
        loadTabs();
        loadPoiDrawer();
        loadPoiListLayout();
        loadQuickFiltersBar();
        loadFiltersButton();
        loadFab();
        loadRoutingFab();
        loadMap();
        loadMarkers();

        // Receivers are registered after the first load and unregistered in onDestroyView, so
        // broadcasts reach the fragment only while its views exist.
        BroadcastUtils.register(BroadcastingFilterRepository.ACTION_SELECTED_POI_UPDATED, selectionChangedReceiver);
        BroadcastUtils.register(BroadcastingFilterRepository.ACTION_SELECTED_FILTER_UPDATED, filterChangedReceiver);
        BroadcastUtils.register(BroadcastingVisitedRepository.ACTION_VISITED_UPDATED, visitedFilterStateChangedReceiver);
        // The same receiver also listens to the filter repository's visited update, in addition to
        // the visited repository's one.
        BroadcastUtils.register(BroadcastingFilterRepository.ACTION_VISITED_UPDATED, visitedFilterStateChangedReceiver);
        BroadcastUtils.register(BroadcastingBookmarksRepository.ACTION_BOOKMARKS_UPDATED, bookmarksUpdatedReceiver);
        BroadcastUtils.register(BroadcastingCourseRepository.ACTION_COURSE_UPDATED, courseUpdatedReceiver);
        BroadcastUtils.register(BroadcastingCourseRepository.ACTION_COURSE_STEPS_UPDATED, courseStepsUpdatedReceiver);
        BroadcastUtils.register(BroadcastingCourseRepository.ACTION_COURSE_FILTER_STEPS_UPDATED, courseFilterStepsReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.log(Logger.Level.DEBUG, TAG, "onResume");
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_MAP);
        // Location updates run only while the fragment is resumed; onPause turns them off and also
        // stops follow mode.
        if (null != locationOverlay) {
            locationOverlay.enableMyLocation(locationProvider);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.log(Logger.Level.DEBUG, TAG, "onPause");
        if (null != locationOverlay) {
            locationOverlay.disableMyLocation();
            locationOverlay.disableFollowLocation();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Logger.log(Logger.Level.DEBUG, TAG, "onDestroyView");
        BroadcastUtils.unregister(selectionChangedReceiver);
        BroadcastUtils.unregister(filterChangedReceiver);
        BroadcastUtils.unregister(visitedFilterStateChangedReceiver);
        BroadcastUtils.unregister(bookmarksUpdatedReceiver);
        BroadcastUtils.unregister(courseUpdatedReceiver);
        BroadcastUtils.unregister(courseStepsUpdatedReceiver);
        BroadcastUtils.unregister(courseFilterStepsReceiver);

        // Cancels all pending Rx work, so that no late callback touches views of the destroyed
        // layout.
        subscription.unsubscribe();
        if (routeLoadTask != null)
            routeLoadTask.unsubscribe();
        if (routeRefreshTask != null)
            routeRefreshTask.unsubscribe();

        // The popup is a separate window rather than part of the fragment's layout, so it has to
        // be dismissed explicitly when the view goes away.
        poiDrawerView.release();
        poiDrawerPopup.dismiss();
    }

    // UI LOADER METHODS

    private void loadTabs() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadTabs");
        mapTabs = getView().findViewById(R.id.map_tabs);
        mapTabMap = mapTabs.findViewById(R.id.map_tab_map);
        mapTabMap.setOnClickListener(this::handleMapTab);
        mapTabList = mapTabs.findViewById(R.id.map_tab_list);
        mapTabList.setOnClickListener(this::handleListTab);
    }

    private void loadPoiDrawer() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadPoiDrawer");
        // The drawer is built in code and hosted in a PopupWindow that spans the full width and
        // wraps its content height.
        poiDrawerView = new PoiDrawerView(getContext());
        poiDrawerView.setRouteButtonIcon(R.drawable.ic_walking);
        // A route loaded from the drawer becomes a single-step course
        poiDrawerView.setOnRouteLoadedListener((poiId, coordinates) -> {
            closePoiDrawer();
            RepositoriesInjector.courseRepository()
                    .setCourseSteps(Collections.singletonList(CourseStep.courseStep(poiId, coordinates)));
            // refreshCourseSteps now finds one step in the repository and switches to course mode.
            // Because only one step exists, handleCourseClose later returns to the plain map
            // instead of the course section.
            refreshCourseSteps();
            parent.refreshToolbar(false);
        });
        // The close button clears the repository selection before it closes the drawer.
        poiDrawerView.setOnCloseClickListener(this::clearSelectionAndClose);
        poiDrawerPopup = new PopupWindow(poiDrawerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        poiDrawerPopup.setAnimationStyle(R.style.Anim_PullUpPushDown);
    }

    private void loadPoiListLayout() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadPoiListLayout");
        poiListLayout = getView().findViewById(R.id.poi_list_layout);
    }

    private void loadQuickFiltersBar() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadQuickFiltersBar");
        // Runs at view creation and again from courseUpdatedReceiver. The views are looked up each
        // time and the buttons are rebuilt from scratch.
        quickFilterLayout = getView().findViewById(R.id.map_quickfilters_layout_container);
        quickFiltersContainer = getView().findViewById(R.id.map_quickfilters_container);
        resultsContainer = getView().findViewById(R.id.map_custom_filters_results_container);
        resultsLabel = resultsContainer.findViewById(R.id.map_custom_filters_results);

        View.OnClickListener listener = this::onQuickFilterTapped;
        // Removes the old buttons first, so a rebuild does not add duplicates.
        quickFiltersContainer.removeAllViews();
        for (QuickFilter quickFilter : QuickFilter.quickFilters()) {

            // VISIT is offered only while the course repository has a non-empty course context.
            if (quickFilter == QuickFilter.VISIT && ((TextUtils.isEmpty(RepositoriesInjector.courseRepository()
                    .getCourseContext()))))
                continue;

            QuickFilterButton button = new QuickFilterButton(getContext());
            button.setIconResource(quickFilter.icon());
            button.setTitle(quickFilter.title());
            // The QuickFilter is stored as the button's tag. onQuickFilterTapped and
            // refreshQuickFilters cast every child of quickFiltersContainer back to a QuickFilter
            // through this tag.
            button.setTag(quickFilter);
            button.setOnClickListener(listener);
            quickFiltersContainer.addView(button);
        }

        // The reset button in the results bar replaces any custom filter with SHOWS alone.
        resultsContainer.findViewById(R.id.map_custom_filters_reset).setOnClickListener(this::selectShowsFilter);

        refreshQuickFilters();
    }

    private void loadFiltersButton() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadFiltersButton");
        filtersButton = getView().findViewById(R.id.map_custom_filters);
        filtersButtonBadge = filtersButton.findViewById(R.id.map_custom_filters_badge);
        filtersButton.setOnClickListener(this::openFilters);
        refreshFiltersButton();
    }

    private void loadFab() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadFab");
        center = getView().findViewById(R.id.map_center);
        // Both this button and the routing button call redirectToUserLocation.
        center.setOnClickListener(this::redirectFromFab);
    }

    private void loadRoutingFab() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadRoutingFab");
        center_course = getView().findViewById(R.id.map_route_center);
        center_course.setOnClickListener(this::redirectFromRoutingFab);
    }

    private void openListLayout() {
        poiListLayout.open();
        refreshQuickFilters();
        showListLayout(true);
    }

    private void closeListLayout() {
        poiListLayout.close();
        refreshQuickFilters();
        showListLayout(false);
    }

    private void showListLayout(boolean open) {
        Logger.log(Logger.Level.DEBUG, TAG, "showListLayout " + (open ? "UP" : "DOWN"));
        // When opening, the quick filter layout slides up so that its top lands 16dp below the
        // bottom edge of the tabs. For example, tabs at y = 100 px with a height of 120 px, and
        // 16dp = 48 px, give tabY = 268; a layout top of 1500 then gives translationY = -1232.
        // Closing uses translation 0, which returns the layout to its laid-out place. The filters
        // button moves up 24dp when the list is open and 84dp when it is closed.
        int listTop = UiUtils.getAbsoluteViewPosition(quickFilterLayout)[1];
        int tabY = UiUtils.getAbsoluteViewPosition(mapTabs)[1] + mapTabs.getHeight() + DimensionUtils.dpToPx(16f);
        float offsetY = open ? (tabY - listTop) : 0;
        float offsetFAB = -DimensionUtils.dpToPx(open ? 24f : 84f);
        ObjectAnimator translationListLayoutY = ObjectAnimator.ofFloat(quickFilterLayout, "translationY", offsetY);
        ObjectAnimator translationFilterButtonY = ObjectAnimator.ofFloat(filtersButton, "translationY", offsetFAB);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationListLayoutY, translationFilterButtonY);
        set.setDuration(ANIM_DURATION_MS);
        set.start();
    }

    private void loadMap() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadMap");
        //Setup route primary/secondary lines
        Paint primaryPaint = routePrimary.getOutlinePaint();
        // Both route lines use a 10 px stroke with round joins and caps. The current leg uses
        // brandPrimaryAccent and the other legs use brandPrimary.
        primaryPaint.setStrokeWidth(10);
        primaryPaint.setColor(getResources().getColor(R.color.brandPrimaryAccent));
        primaryPaint.setStyle(Paint.Style.STROKE);
        primaryPaint.setStrokeJoin(Paint.Join.ROUND);
        primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        primaryPaint.setStrokeMiter(100);

        Paint secondaryPaint = routeSecondary.getOutlinePaint();
        secondaryPaint.setStrokeWidth(10);
        secondaryPaint.setColor(getResources().getColor(R.color.brandPrimary));
        secondaryPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setStrokeJoin(Paint.Join.ROUND);
        secondaryPaint.setStrokeCap(Paint.Cap.ROUND);
        secondaryPaint.setStrokeMiter(100);

        // markersOverlay (POI's)
        markersOverlay = new SupportingRotationItemizedIconOverlay<OverlayItem>(
                new ArrayList<>(), this, getContext()) {
            @Override
            public void onDetach(MapView mapView) {
                // nothing
            }
        };

        // mapView
        mapView = getView().findViewById(R.id.map_view);
        // Sets up the map: tiles come from PdfMapTileSource, zoom is limited to 16 to 20 and
        // starts at 18, the world is not repeated, scrolling is limited to MapUtils.mapBounds(),
        // fling is off, the zoom buttons are hidden and the map starts rotated 180 degrees.
        mapView.setTileSource(new PdfMapTileSource());
        mapView.setMinZoomLevel(16.0);
        mapView.setMaxZoomLevel(20.0);
        mapView.setUseDataConnection(true);
        mapView.setVerticalMapRepetitionEnabled(false);
        mapView.setHorizontalMapRepetitionEnabled(false);
        // The same color is used for the background, the loading background and the loading lines,
        // so tiles that are not yet drawn look like plain background.
        mapView.setBackgroundColor(PdfConfig.Map.TILES_BACKGROUND_COLOR);
        mapView.getOverlayManager().getTilesOverlay().setLoadingBackgroundColor(PdfConfig.Map.TILES_BACKGROUND_COLOR);
        mapView.getOverlayManager().getTilesOverlay().setLoadingLineColor(PdfConfig.Map.TILES_BACKGROUND_COLOR);
        mapView.setMultiTouchControls(true);
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mapView.setMapOrientation(180f);
        // Tiles are scaled to the screen density unless BuildUtils.isEspana() returns true.
        if (!BuildUtils.isEspana())
            mapView.setTilesScaledToDpi(true);

        mapView.setScrollableAreaLimitDouble(MapUtils.mapBounds());

        mapView.getController().setCenter(PdfConfig.Map.MAP_CENTER);
        mapView.getController().setZoom(18.0);
        mapView.setFlingEnabled(false);

        //Location overlay
        locationOverlay = new MyLocationNewOverlay(locationProvider, mapView) {

            @Override
            public void onLocationChanged(final Location location, final IMyLocationProvider source) {
                super.onLocationChanged(location, source);
                mMapView.invalidate();
            }
        };

        final Bitmap unknown = UiUtils.bitmapFromDrawableRes(getContext(), R.drawable.ic_position_static);
        final Bitmap visitor = UiUtils.bitmapFromDrawableRes(getContext(), R.drawable.ic_position_dynamic);

        // In osmdroid, the first bitmap is the person icon drawn when there is no bearing and the
        // second is the direction arrow. The accuracy circle is not drawn.
        locationOverlay.setDirectionArrow(unknown, visitor);
        locationOverlay.setDrawAccuracyEnabled(false);

        // Bind everything to map
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mapView);
        mRotationGestureOverlay.setEnabled(true);

        // osmdroid draws overlays in list order. The route lines therefore lie under the position
        // icon and the markers, with the secondary line under the primary one; the events overlay
        // is added last.
        mapView.getOverlays().add(routeSecondary);
        mapView.getOverlays().add(routePrimary);
        mapView.getOverlays().add(locationOverlay);
        mapView.getOverlays().add(markersOverlay);
        mapView.getOverlays().add(mRotationGestureOverlay);

        MapEventsOverlay overlayEvents = new MapEventsOverlay(this);
        mapView.getOverlays().add(overlayEvents);

        //If dragged, cancel initial focus
        mapView.addMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                // Only a scroll with a non-zero offset counts as a user drag. In course mode, such
                // a drag stops follow mode and shows the recenter button through
                // deactivateTrackDone.
                if (event.getX() != 0 || event.getY() != 0) {
                    deactivateTrackDone();
                }
                return true;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                return true;
            }

        });
        // Centers on the user as soon as the map is built, which also sets initialTrackDone.
        redirectToUserLocation();
    }

    private void loadMarkers() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadMarkers");
        final BookmarksRepository bookmarksRepository = RepositoriesInjector.bookmarksRepository();
        final VisitedRepository visitedRepository = RepositoriesInjector.visitedRepository();

        // The selection is read before the asynchronous load, so the results are matched against
        // the selection that existed when the request was made.
        final String selectedPoi = filterRepository.getSelectedPoiId();

        // Cancels the previous query, so only the latest result reaches applyMarkers.
        subscription.unsubscribe();
        // Items are sorted with the POI comparator before delivery. On error, only a log entry is
        // written and the current markers stay on the map.
        subscription = RepositoriesInjector.filteredItemsRepository().getAll()
                .compose(ComparatorInjector.sortPoiItemsWith(ComparatorInjector.poiItemComparator()))
                .compose(RxInjector.singleSchedulers())
                .subscribe(__ -> applyMarkers(bookmarksRepository, visitedRepository, selectedPoi, __),
                        e -> {
                            Log.e(TAG, "Cannot retrieve items.", e);
                        });
    }

    private void applyMarkers(@NonNull final BookmarksRepository bookmarksRepository,
                              @NonNull final VisitedRepository visitedRepository,
                              String selectedPoi,
                              List<PoiItem> items) {
        // Both lists are cleared and refilled together so that their indexes stay paired.
        poiItems.clear();
        markersOverlay.removeAllItems();
        for (final PoiItem poi : items) {
            // POIs whose latitude or longitude is exactly 0 are skipped. For example, a POI at
            // (48.85, 0.0) gets neither a marker nor a poiItems entry.
            if (0 != poi.getLatitude() && 0 != poi.getLongitude()) {
                final boolean isBookmarked = bookmarksRepository.isBookmarked(poi.getPoiId());
                final boolean isVisited = visitedRepository.isVisited(poi.getPoiId());

                final String id = poi.getPoiId();
                final boolean isSelected = (null != selectedPoi && selectedPoi.equals(id));

                final GeoPoint p = new GeoPoint(poi.getLatitude(), poi.getLongitude());
                final OverlayItem overlayItem = new OverlayItem(id, id, id, p);

                // For the selected POI, this switches to the map tab, binds the drawer to that POI
                // and updates its route.
                if (isSelected) {
                    showMap();
                    poiDrawerView.bind(poi, AppSection.MAP);
                    poiDrawerView.updateRoute();
                }

                BitmapDrawable defaultDrawable;
                BitmapDrawable recommendedDrawable;

                TourType tourType = TourType.tourTypeFor(poi.getTourTag());

                // Icon rule: a bookmarked POI gets a heart, in the visited state if visited and
                // the default state otherwise. A POI that is only visited gets a pin in the
                // visited state, and any other POI gets a default pin. The second drawable keeps
                // the same shape in the SELECTED state.
                if (isBookmarked) {
                    defaultDrawable = PoiIcon.poiIcon(tourType.iconFor(poi.getTags()), PoiIcon.Shape.HEART,
                            isVisited ? PoiIcon.State.VISITED : PoiIcon.State.DEFAULT).withText(poi.getIconText())
                            .create();

                    recommendedDrawable = PoiIcon.poiIcon(tourType.iconFor(poi.getTags()), PoiIcon.Shape.HEART,
                            PoiIcon.State.SELECTED).withText(poi.getIconText()).create();

                } else if (isVisited) {
                    defaultDrawable = PoiIcon.poiIcon(tourType.iconFor(poi.getTags()), PoiIcon.Shape.PIN,
                            PoiIcon.State.VISITED).withText(poi.getIconText()).create();

                    recommendedDrawable = PoiIcon.poiIcon(tourType.iconFor(poi.getTags()), PoiIcon.Shape.PIN,
                            PoiIcon.State.SELECTED).withText(poi.getIconText()).create();

                } else {
                    defaultDrawable = PoiIcon.poiIcon(tourType.iconFor(poi.getTags()), PoiIcon.Shape.PIN,
                            PoiIcon.State.DEFAULT).withText(poi.getIconText()).create();

                    recommendedDrawable = PoiIcon.poiIcon(tourType.iconFor(poi.getTags()), PoiIcon.Shape.PIN,
                            PoiIcon.State.SELECTED).withText(poi.getIconText()).create();
                }

                StateListDrawable iconListDrawable = new StateListDrawable();

                // A StateListDrawable uses the first state that matches. Pressed, selected and
                // focused markers therefore show the selected icon, and WILD_CARD, added last, is
                // the fallback for every other state.
                iconListDrawable.addState(new int[]{android.R.attr.state_pressed}, recommendedDrawable);
                iconListDrawable.addState(new int[]{android.R.attr.state_selected}, recommendedDrawable);
                iconListDrawable.addState(new int[]{android.R.attr.state_focused}, recommendedDrawable);
                iconListDrawable.addState(StateSet.WILD_CARD, defaultDrawable);

                overlayItem.setMarker(iconListDrawable);
                // The bottom center of the icon sits on the coordinate.
                overlayItem.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);

                // poiItems
                poiItems.add(poi);

                markersOverlay.addItem(overlayItem);
            }
        }
        // Redraws the map, then refreshes the counters and the badge, because the size of poiItems
        // has changed.
        if (mapView != null)
            mapView.invalidate();

        refreshQuickFilters();
        refreshFiltersButton();
    }

    // DATA LOAD

    private void refreshQuickFilters() {
        Logger.log(Logger.Level.DEBUG, TAG, "refreshQuickFilters");
        final UserFilter selectedFilter = filterRepository.getSelectedFilter();
        // Selection states are applied later on the container's message queue, after the filter
        // was read above; the same filter is then handed back to selectFilter.
        quickFiltersContainer.post(() -> {
            for (int i = 0; i < quickFiltersContainer.getChildCount(); i++) {
                View view = quickFiltersContainer.getChildAt(i);
                view.setSelected(selectedFilter.contains((QuickFilter) view.getTag()));
            }
            filterRepository.selectFilter(selectedFilter);
        });

        // The text key depends on the count: 0 uses filter.empty, 1 uses filter.results.single and
        // any other count uses filter.results. "%s" is then replaced by the count, so 7 items turn
        // "%s" into "7". An empty or null text is used unchanged.
        String counterLabel = CalvazaUi.calvazaUiRetriever().getText(poiItems.isEmpty() ? "filter.empty" : poiItems.size() == 1 ? "filter.results.single" : "filter.results");
        counterLabel = TextUtils.isEmpty(counterLabel) ? counterLabel : counterLabel.replace("%s", poiItems.size() + "");
        resultsLabel.setText(counterLabel);

        // With a custom filter on the list tab, the results bar with its reset button takes the
        // place of the quick filter buttons.
        boolean flipViews = selectedFilter.isCustom() && mapTabList.isSelected();
        quickFiltersContainer.setVisibility(flipViews ? View.GONE : View.VISIBLE);
        resultsContainer.setVisibility(flipViews ? View.VISIBLE : View.GONE);

        // Each refresh also redraws the VISIT course-filter lines.
        refreshCourseFilterSteps();
    }

    private void refreshFiltersButton() {
        Logger.log(Logger.Level.DEBUG, TAG, "refreshFiltersButton");
        UserFilter selectedFilter = filterRepository.getSelectedFilter();
        // The badge appears only for a custom filter and shows the number of markers.
        filtersButtonBadge.setVisibility(selectedFilter.isCustom() ? View.VISIBLE : View.GONE);
        filtersButtonBadge.setText(poiItems.size() + "");
    }


    private void refreshCourseFilterSteps() {
        // In course mode, refreshCourseSteps owns both route lines, so nothing is drawn here.
        if (isCourseMode())
            return;

        if (filterRepository.getSelectedFilter().contains(QuickFilter.VISIT)) {
            Logger.log(Logger.Level.DEBUG, TAG, "refreshCourseFilterSteps");
            // A new path is created on each call and filled by buildSecondaryRoute.
            final ArrayList<GeoPoint> path = new ArrayList<>();
            courseStepPoi.clear();


            if (routeLoadTask != null)
                routeLoadTask.unsubscribe();

            // Steps are sorted by ascending position. doAfterTerminate redraws the map after both
            // success and error.
            routeLoadTask = Observable.from(RepositoriesInjector.courseRepository().getCourseFilterSteps())
                    .toSortedList((first, second) -> first.position - second.position)
                    .doAfterTerminate(() -> {
                        if (mapView != null)
                            mapView.invalidate();
                    })
                    .compose(RxInjector.observableSchedulers())
                    .subscribe(steps -> buildSecondaryRoute(path, steps), e -> {
                        Logger.log(Logger.Level.ERROR, TAG, "refreshCourseFilterSteps " + e.getMessage());
                    });
        } else {
            // Without VISIT, both lines and courseStepPoi are emptied. Any exception raised while
            // clearing is logged and then ignored.
            try {
                routePrimary.setPoints(Collections.emptyList());
                routeSecondary.setPoints(Collections.emptyList());
                courseStepPoi.clear();
            } catch (Exception e) {
                Logger.log(Logger.Level.ERROR, TAG, "Error when we want to clear points" + e.getMessage());
            }
            if (mapView != null)
                mapView.invalidate();
        }
    }

    private void buildSecondaryRoute(final ArrayList<GeoPoint> path, List<CourseStep> courseSteps) {
        // Steps without a destination id are ignored. The current step's coordinates become the
        // primary line, and the other steps' coordinates are joined in position order into the
        // secondary line. For example, with steps 1, 2 (current) and 3, the primary line shows
        // step 2 and the secondary line shows step 1 followed by step 3.
        for (final CourseStep config : courseSteps) {
            if (!TextUtils.isEmpty(config.destinationPid)) {
                if (config.isCurrent) routePrimary.setPoints(config.coordinates);
                else
                    path.addAll(config.coordinates);
            }
        }
        routeSecondary.setPoints(path);
    }

    // ACTION (CALLBACK)  METHODS


    private void onSeeAllChanged(List<GeoPoint> path, android.widget.CompoundButton button, boolean showAll) {
        // Triggered by the "see all" switch, with the full path captured in bindSteps.
        showAllStepRoute(showAll, path);
    }

    private void redirectFromFab(View view) {
        redirectToUserLocation();
    }

    private void selectShowsFilter(View view) {
        filterRepository.selectFilter(UserFilter.userFilterFrom(QuickFilter.SHOWS));
    }

    private void redirectFromRoutingFab(View view) {
        redirectToUserLocation();
    }

    private void handleMapTab(View view) {
        showMap();
    }

    private void handleListTab(View view) {
        showList();
    }

    private void clearFocusAndRefresh() {
        refreshCourseFilterSteps();
        // Posted by closePoiDrawer. It redraws the VISIT lines, removes the marker focus and
        // redraws the map.
        markersOverlay.setFocus(null);
        mapView.invalidate();

    }

    private void clearSelectionAndClose(View view) {
        clearSelectedPoi();
        closePoiDrawer();
    }


    private void handleCourseClose(View view) {
        // The step count must be read before the steps are cleared below, because it is lost
        // afterwards. More than one step means a course from the course section; exactly one step
        // means a route started from the drawer.
        boolean goBackToCourse = RepositoriesInjector.courseRepository().getCourseSteps().size() > 1;

        if (routeRefreshTask != null)
            routeRefreshTask.unsubscribe();

        center_course.setVisibility(View.GONE);
        clearSelectedPoi();
        closePoiDrawer();
        RepositoriesInjector.courseRepository().setCourseSteps(null);
        // A multi-step course returns to the COURSE section. A single step calls
        // refreshCourseSteps, which leaves course mode and reloads the markers.
        if (goBackToCourse)
            BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                    .putExtra(BaseActivity.EXTRA_SECTION, AppSection.COURSE.ordinal()));
        else
            refreshCourseSteps();

        parent.refreshToolbar(false);
    }

    private void handleBackClick(View view) {
        closePoiDrawer();
        ManagerInjector.analyticsManager()
                .send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_MAP.label());
        BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION).putExtra(BaseActivity.EXTRA_SECTION,
                AppSection.HOME.ordinal()));
    }

    private void onQuickFilterTapped(View view) {
        QuickFilter quickFilter = (QuickFilter) view.getTag();
        // The button's selection is toggled at once. The filter returned by the repository is then
        // changed to match and passed back through selectFilter.
        boolean isSelected = view.isSelected();
        view.setSelected(!isSelected);
        Logger.log(Logger.Level.DEBUG, TAG, (!isSelected ? "S" : "Uns") + "electing quick filter : " + quickFilter.name());
        UserFilter filter = filterRepository.getSelectedFilter();
        if (!isSelected) {
            // Analytics are sent only when a filter is selected, using the tag of the quick
            // filter's default sub filter.
            ManagerInjector.analyticsManager()
                    .send(AnalyticsClickName.ANALYTICS_CLICK_FILTERS, quickFilter.defaultSubFilter().tag());

            filter.add(quickFilter);
        } else {
            filter.remove(quickFilter);
            // Removing the last filter falls back to SHOWS, so the filter is never empty. For
            // example, tapping SHOWS in {SHOWS} gives {}, which becomes {SHOWS} again.
            if (filter.isEmpty()) filter.add(QuickFilter.SHOWS);
        }
        filterRepository.selectFilter(filter);
    }

    private void openFilters(View view) {
        FiltersActivity.start(getContext(), AppSection.MAP);
    }

    private void showAllStepRoute(boolean showAll, final List<GeoPoint> path) {
        Logger.log(Logger.Level.DEBUG, TAG, "showAllStepRoute showAll=" + showAll);
        // With showAll, the secondary line gets the full path of every step; without it, the
        // secondary line is emptied.
        routeSecondary.setPoints(showAll ? path : Collections.emptyList());
        // Replaces the markers with plain default pins for the step destinations. With showAll
        // false, the loop stops after the first POI in courseStepPoi that has non-zero
        // coordinates. poiItems is left untouched; in course mode, onItemSingleTapUp returns
        // before it reads that list.
        markersOverlay.removeAllItems();
        for (final PoiData poi : courseStepPoi) {
            if (0 != poi.getLatitude() && 0 != poi.getLongitude()) {
                final GeoPoint p = new GeoPoint(poi.getLatitude(), poi.getLongitude());
                final OverlayItem overlayItem = new OverlayItem(poi.getPoiId(), poi.getPoiId(), poi.getPoiId(), p);
                BitmapDrawable marker = PoiIcon.poiIcon(TourType.tourTypeFor(poi.getTourType().tag()).iconFor(poi.getTags()),
                        PoiIcon.Shape.PIN, PoiIcon.State.DEFAULT).withText(poi.getIconText()).create();
                StateListDrawable iconListDrawable = new StateListDrawable();
                iconListDrawable.addState(StateSet.WILD_CARD, marker);
                overlayItem.setMarker(iconListDrawable);
                overlayItem.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
                markersOverlay.addItem(overlayItem);
                if (!showAll) break;
            }
        }
        if (mapView != null)
            mapView.invalidate();
    }

    //UI ANIMATION METHODS

    private void adjustCenterAfterOpen() {

        RelativeLayout.LayoutParams loc_layout = (RelativeLayout.LayoutParams) center.getLayoutParams();
        // Lifts the center button by the drawer height minus 48dp. For example, a 900 px drawer at
        // density 3 gives 900 - 144 = 756 px. openPoiDrawer calls this ANIM_DURATION_MS after
        // showing the popup.
        loc_layout.bottomMargin = poiDrawerView.getHeight() - DimensionUtils.dpToPx(48f);
        center.setLayoutParams(loc_layout);

        // Onboarding : display POI Drawer tuto
        parent.onboardPoiDrawer();
    }

    private void adjustCenterAfterClose() {
        RelativeLayout.LayoutParams loc_layout = (RelativeLayout.LayoutParams) center.getLayoutParams();
        // With the drawer closed, the center button returns to a fixed 84dp bottom margin.
        loc_layout.bottomMargin = DimensionUtils.dpToPx(84f);
        center.setLayoutParams(loc_layout);
    }

    // NAVIGATION

    public void showList() {
        Logger.log(Logger.Level.DEBUG, TAG, "showList");

        // If the list tab is already selected, nothing is done. Otherwise the drawer is closed and
        // the list opens 500 ms later.
        if (mapTabList.isSelected())
            return;

        mapTabMap.setSelected(false);
        mapTabList.setSelected(true);
        closePoiDrawer();
        refreshQuickFilters();
        if (null != poiListLayout)
            poiListLayout.postDelayed(this::openListLayout, 500);
    }

    public void showMap() {
        Logger.log(Logger.Level.DEBUG, TAG, "showMap");

        // There is no early return here. Every call, including the one from applyMarkers for a
        // selected POI, schedules closeListLayout 500 ms later.
        mapTabMap.setSelected(true);
        mapTabList.setSelected(false);
        if (null != poiListLayout)
            poiListLayout.postDelayed(this::closeListLayout, 500);
    }


    // OvelayItem Event Functions


    @Override
    public boolean onItemSingleTapUp(int index, OverlayItem item) {
        Logger.log(Logger.Level.DEBUG, TAG, "onItemSingleTapUp");
        // In course mode, a marker tap only stops follow mode and is not consumed. Otherwise the
        // tapped index is looked up in poiItems, which is paired with the overlay items.
        if (isCourseMode()) {
            deactivateTrackDone();
            return false;
        }

        showMap();
        openPoiDrawer(poiItems.get(index), item);
        return true;
    }

    @Override
    public boolean onItemLongPress(int index, OverlayItem item) {
        Logger.log(Logger.Level.DEBUG, TAG, "onItemLongPress");
        // In course mode, a long press counts as user interaction; the event is never consumed.
        if (isCourseMode())
            deactivateTrackDone();

        return false;
    }

    // Map Event Functions

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint geo) {
        Logger.log(Logger.Level.DEBUG, TAG, "singleTapConfirmedHelper");
        // Returning false lets other overlays handle the tap. Outside course mode, a tap on empty
        // map clears the selection and closes the drawer.
        if (isCourseMode()) {
            deactivateTrackDone();
            return false;
        }

        clearSelectedPoi();
        closePoiDrawer();
        return false;
    }

    @Override
    public boolean longPressHelper(GeoPoint geo) {
        Logger.log(Logger.Level.DEBUG, TAG, "longPressHelper");
        return false;
    }


    private void redirectToUserLocation() {
        if (null == mapView) return;

        // Set first, so that the next applyRoute follows the user again.
        initialTrackDone = true;

        if (isCourseMode())
            center_course.setVisibility(View.GONE);

        GeoPoint userPoint = locationOverlay.getMyLocation();
        Logger.log(Logger.Level.DEBUG, TAG, "redirectToUserLocation " + userPoint);
        // With a location fix inside the map bounds, the map animates to the user. A fix outside
        // the bounds jumps straight to MAP_CENTER. If there is no fix and the fine-location
        // permission is granted, the call retries every second; without that permission, the map
        // animates to MAP_CENTER.
        if (null != locationOverlay && null != userPoint) {
            if (MapUtils.isWithinBounds(userPoint))
                mapView.getController().animateTo(new GeoPoint(userPoint));
            else
                mapView.getController().setCenter(PdfConfig.Map.MAP_CENTER);
        } else if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                ApplicationInjector.applicationContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            // No location fix yet: try again shortly
            mapView.postDelayed(() -> redirectToUserLocation(), 1000);
        } else {
            mapView.getController().animateTo(PdfConfig.Map.MAP_CENTER);
        }

    }

    private void openPoiDrawer(PoiItem poi, OverlayItem overlayItem) {
        if (null == mapView)
            return;
        Logger.log(Logger.Level.DEBUG, TAG, "openPoiDrawer " + poi.getPoiId());
        ManagerInjector.analyticsManager()
                .send(AnalyticsClickName.ANALYTICS_CLICK_MAP_MARKER, poi.getTitle());
        // The marker focus and the camera move are posted to the map's queue, while the drawer is
        // bound and shown at once.
        mapView.post(() -> {
            if (overlayItem != null) {
                markersOverlay.setFocus(Collections.singletonList(overlayItem));
                mapView.getController().animateTo(overlayItem.getPoint());
            }
        });
        poiDrawerView.bind(poi, AppSection.MAP);
        poiDrawerPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);

        // Moves the center button only after ANIM_DURATION_MS, when the drawer has a height to
        // measure.
        poiDrawerView.postDelayed(this::adjustCenterAfterOpen, ANIM_DURATION_MS);
    }

    private void clearSelectedPoi() {
        Logger.log(Logger.Level.DEBUG, TAG, "clearSelectedPoi");
        filterRepository.setSelectedPoiId(null);
    }

    private void closePoiDrawer() {
        Logger.log(Logger.Level.DEBUG, TAG, "closePoiDrawer");
        poiDrawerPopup.dismiss();
        // In course mode, the marker focus and the center button are left as they are.
        if (null != mapView && !isCourseMode()) {
            mapView.post(this::clearFocusAndRefresh);
            adjustCenterAfterClose();
        }
    }


    public void refreshCourseSteps() {
        boolean isCourseMode = isCourseMode();
        Logger.log(Logger.Level.DEBUG, TAG, "refreshCourseSteps isCourseMode=" + isCourseMode);
        View view = getView();
        // This method is public and is also reached from broadcasts and from the drawer; without a
        // view, it logs an error and returns.
        if (null == view) {
            Logger.log(Logger.Level.ERROR, TAG, "NULL view");
            return;
        }
        if (isCourseMode)
            showMap();

        // Course mode hides the quick filters and the tabs and shows the course step containers;
        // normal mode does the reverse.
        quickFilterLayout.setVisibility(isCourseMode ? View.GONE : View.VISIBLE);
        mapTabs.setVisibility(isCourseMode ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.course_step_title_container).setVisibility(isCourseMode ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.course_step_info_container).setVisibility(isCourseMode ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.course_step_see_all_container).setVisibility(isCourseMode ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.map_tab_list).setVisibility(isCourseMode ? View.GONE : View.VISIBLE);
        if (isCourseMode) {
            // Removes the filter markers; showAllStepRoute adds the step markers later, from
            // bindSteps.
            markersOverlay.removeAllItems();
            view.findViewById(R.id.course_step_info_close).setOnClickListener(this::handleCourseClose);
            final ArrayList<GeoPoint> path = new ArrayList<>();
            courseStepPoi.clear();

            if (routeLoadTask != null)
                routeLoadTask.unsubscribe();
            // Fetches each step's full POI by its destination id. flatMap may emit the pairs in
            // any order, so they are sorted by step position before bindSteps runs. On error, only
            // a log entry is written.
            routeLoadTask = Observable.from(RepositoriesInjector.courseRepository().getCourseSteps())
                    .flatMap(MapFragment::fetchStepPoiObservable)
                    .toSortedList(MapFragment::comparePairs)
                    .compose(RxInjector.observableSchedulers())
                    .subscribe(__ -> bindSteps(path, view, __), e -> {
                        Logger.log(Logger.Level.ERROR, TAG, "refreshCourseSteps getFullPoi " + e.getMessage());
                    });

            if (mapView != null)
                mapView.invalidate();
        } else {
            // When leaving course mode, the drawer is closed and the filter markers are reloaded.
            courseStepPoi.clear();
            closePoiDrawer();
            loadMarkers();
        }

    }

    private void bindSteps(ArrayList<GeoPoint> path, View view, List<Pair<CourseStep, PoiData>> __) {
        // Builds courseStepPoi with the current step first and the rest in position order. For
        // example, sorted steps 1, 2 (current) and 3 give [P1], then [P2, P1], then [P2, P1, P3].
        for (Pair<CourseStep, PoiData> courseStepPoiDataPair : __) {
            final CourseStep config = courseStepPoiDataPair.first;
            final PoiData poi = courseStepPoiDataPair.second;
            // Every step's coordinates are added to the see-all path, including steps without a
            // destination id.
            path.addAll(config.coordinates);
            if (!TextUtils.isEmpty(config.destinationPid)) {
                if (config.isCurrent) {
                    routePrimary.setPoints(config.coordinates);
                    // The card is first filled from the step's stored distance and time, with
                    // placeholder values of 0 m, empty text and sign 100 until the first live
                    // route arrives. A stored value of -1 shows the loading spinner instead.
                    loadStepCard(view, config.distance, config.time, 0, "", 100);
                    ((AppCompatTextView) view.findViewById(R.id.course_step_title)).setText(poi.getTitle());
                    courseStepPoi.add(0, poi);
                } else
                    courseStepPoi.add(poi);
            }
        }
        final Switch seeAllSwitch = view.findViewById(R.id.course_step_see_all_switch);
        seeAllSwitch.setOnCheckedChangeListener((button, checked) -> onSeeAllChanged(path, button, checked));
        // The see-all switch is shown only when there is more than one step.
        view.findViewById(R.id.course_step_see_all_container).setVisibility(__.size() > 1 ? View.VISIBLE : View.GONE);
        // Markers are drawn after 100 ms, showing only the first step destination.
        mapView.postDelayed(() -> showAllStepRoute(false, path), 100);
        // Starts polling for a live route, with the card updated on each result.
        launchRouteRefreshTask(view, true);
    }

    private static Observable<Pair<CourseStep, PoiData>> fetchStepPoiObservable(CourseStep config) {
        // Pairs each step with the full POI of its destination.
        return RepositoriesInjector.poiDataRepository().getFullPoi(config.destinationPid)
                .map(__ -> makePair(config, __))
                .compose(RxInjector.observableSchedulers());
    }

    private static Pair<CourseStep, PoiData> makePair(CourseStep x, PoiData y) {
        return Pair.create(x, y);
    }

    private static Integer comparePairs(Pair<CourseStep, PoiData> cfpd1, Pair<CourseStep, PoiData> cfpd2) {
        // Orders the pairs by ascending step position.
        return cfpd1.first.position - cfpd2.first.position;
    }

    /**
     * Static, and read by most branches in this fragment. Course mode means the course repository
     * returns a non-null, non-empty list of steps.
     */
    public static boolean isCourseMode() {
        List<CourseStep> courseSteps = RepositoriesInjector.courseRepository().getCourseSteps();
        return null != courseSteps && !courseSteps.isEmpty();

    }

    private void deactivateTrackDone() {
        // Has no effect outside course mode. In course mode, it shows the recenter button and
        // stops applyRoute from following the user.
        if (!isCourseMode())
            return;

        center_course.setVisibility(View.VISIBLE);
        initialTrackDone = false;
    }

    private void loadStepCard(View view, int distanceInMeters, int timeInSeconds, int nextInstructionDistance,
                              String textInstruction, int sign) {
        Logger.log(Logger.Level.DEBUG, TAG,
                "loadStepCard distanceInMeters=" +
                        distanceInMeters +
                        " timeInSeconds=" +
                        timeInSeconds +
                        " nextInstructionDistance = " +
                        nextInstructionDistance +
                        " textInstruction = " +
                        textInstruction +
                        " sign = " +
                        sign);
        // A value of -1 for either the distance or the time means the value is unknown. The text
        // fields are then made INVISIBLE, so they keep their space, and the spinner is shown.
        boolean validTime = distanceInMeters != -1 && timeInSeconds != -1;
        AppCompatTextView distanceMeters = view.findViewById(R.id.course_step_distance);
        AppCompatTextView nextInstructionText = view.findViewById(R.id.course_step_next_instruction_text);
        AppCompatTextView nextInstructionDistanceContainer = view.findViewById(R.id.course_step_next_instruction_distance);
        AppCompatImageView nextInstructionIcon = view.findViewById(R.id.course_step_next_instruction_icon);
        AppCompatImageView arrivedIconLeft = view.findViewById(R.id.course_step_arrived_left_icon);
        AppCompatImageView arrivedIconRight = view.findViewById(R.id.course_step_arrived_right_icon);
        AppCompatTextView bulletCourseLeft = view.findViewById(R.id.course_step_left_bullet);
        AppCompatTextView bulletCourseRight = view.findViewById(R.id.course_step_right_bullet);
        AppCompatTextView duration = view.findViewById(R.id.course_step_duration);
        AppCompatTextView arrivalTime = view.findViewById(R.id.course_step_arrival_time);
        ProgressBar loading = view.findViewById(R.id.course_step_loading);
        distanceMeters.setVisibility(validTime ? View.VISIBLE : View.INVISIBLE);
        bulletCourseLeft.setVisibility(validTime ? View.VISIBLE : View.INVISIBLE);
        bulletCourseRight.setVisibility(validTime ? View.VISIBLE : View.INVISIBLE);
        nextInstructionIcon.setVisibility(validTime ? View.VISIBLE : View.INVISIBLE);
        nextInstructionDistanceContainer.setVisibility(validTime ? View.VISIBLE : View.INVISIBLE);
        nextInstructionText.setVisibility(validTime ? View.VISIBLE : View.INVISIBLE);
        duration.setVisibility(validTime ? View.VISIBLE : View.INVISIBLE);
        arrivalTime.setVisibility(validTime ? View.VISIBLE : View.INVISIBLE);
        loading.setVisibility(validTime ? View.GONE : View.VISIBLE);
        if (validTime) {
            distanceMeters.setText(distanceInMeters + " m");
            nextInstructionDistanceContainer.setText(nextInstructionDistance + " m");
            nextInstructionText.setText(textInstruction);
            nextInstructionIcon.setImageDrawable(MapUtils.getDrawableFromRouteSign(view.getContext(), sign));
            // Duration is shown in rounded minutes; for example, 415 s gives 6.92, which rounds to
            // 7.
            duration.setText(Math.round(timeInSeconds / 60.0) + " " + CalvazaUi.calvazaUiRetriever().getText("visit.visit.step.travel.duration"));
            // Arrival time is now plus the travel time, formatted as HH:mm. For example, 14:05
            // plus 415 s shows 14:11.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, timeInSeconds);
            arrivalTime.setText(FastDateFormat.getInstance("HH:mm").format(calendar.getTime()));
            // A distance of 20 m or less counts as arrived. The arrival icons replace the
            // duration, bullets and distance, and the arrival time label shows the route.arrival
            // text.
            if (distanceInMeters <= 20) {
                arrivedIconLeft.setVisibility(View.VISIBLE);
                arrivedIconRight.setVisibility(View.VISIBLE);
                duration.setVisibility(View.GONE);
                bulletCourseLeft.setVisibility(View.GONE);
                bulletCourseRight.setVisibility(View.GONE);
                bulletCourseRight.setVisibility(View.GONE);
                distanceMeters.setVisibility(View.GONE);
                arrivalTime.setText(CalvazaUi.calvazaUiRetriever().getText("route.arrival"));
            } else {
                arrivedIconLeft.setVisibility(View.GONE);
                arrivedIconRight.setVisibility(View.GONE);
            }
        }
    }

    private static Single<Location> loadUserLocation(Long __) {
        // The tick value is ignored; each tick asks MapUtils for a fresh user location.
        return MapUtils.userLocation().compose(RxInjector.singleSchedulers());
    }

    private Single<Route> buildRoutePath(Location userLocation) {
        Logger.log(Logger.Level.DEBUG, TAG, "User location retrieved, calling route API");
        List<RoutePoints> wayPoints = new ArrayList<>();
        wayPoints.add(RoutePoints.routePointsFrom(userLocation));
        // Routes from the user to courseStepPoi.get(0) using the user's profile. If courseStepPoi
        // is empty, get(0) throws inside flatMapSingle, and the error goes to retryWhen like any
        // other failure.
        wayPoints.add(RoutePoints.routePointsFrom(courseStepPoi.get(0).getLatitude(), courseStepPoi.get(0).getLongitude()));
        return ApiInjector.mapApi().getRoutePath(wayPoints, RepositoriesInjector.userRepository().getUser().getProfile())
                .compose(RxInjector.singleSchedulers());
    }

    private static Observable<Object> routeErrorFallback(Throwable e) {
        Logger.log(Logger.Level.ERROR, TAG, "Error fetching route " + e);
        // Both branches emit one item after the polling period, so retryWhen resubscribes either
        // way; the emitted value is only a signal and is not read.
        return Observable.<Object>just(e instanceof OutOfMapRangeException ? e : null)
                .delay(5L, TimeUnit.SECONDS);
    }

    // Every route error triggers a new attempt
    private static Observable<Object> wrapRouteRefresh(Observable<? extends Throwable> errors) {
        // retryWhen resubscribes the whole chain, so after each 5-second delay the interval starts
        // again at its first tick.
        return errors.flatMap(MapFragment::routeErrorFallback);
    }

    private void applyRoute(boolean updateCard, final View view, Route route) {
        Logger.log(Logger.Level.DEBUG, TAG, "Updating route to real user route " + route.distanceInKilometers +
                "km / " + route.timeInSeconds + "s");
        int distanceMeters = 0;
        String textInstruction = null;
        int sign = 100;
        if (updateCard) {
            // The first instruction's distance fills the next-instruction distance. With more than
            // two instructions, the text and sign come from the second instruction; otherwise they
            // come from the first. For example, three instructions take index 1, while two take
            // index 0.
            if (route.instructions.size() > 0) {
                distanceMeters = (int) Math.round(route.instructions.get(0).distance);
                if (initialTrackDone) {
                    // While following, the map zooms to 18 and rotates by the negated heading of
                    // the first instruction.
                    mapView.setMapOrientation(-(float) route.instructions.get(0).heading);
                    mapView.getController().setZoom((double) 18);
                }
                if (route.instructions.size() > 2) {
                    textInstruction = route.instructions.get(1).text;
                    sign = route.instructions.get(1).sign;
                } else {
                    textInstruction = route.instructions.get(0).text;
                    sign = route.instructions.get(0).sign;
                }
            } else {
                // A route without instructions passes -1 as the next-instruction distance.
                distanceMeters = -1;
            }
            // Kilometers become whole meters; for example, 0.347 km gives 347 m. The time is
            // rounded to whole seconds.
            loadStepCard(view, (int) Math.round(route.distanceInKilometers * 1000), (int) Math.round(route.timeInSeconds),
                    distanceMeters, textInstruction, sign);
        }
        final ArrayList<GeoPoint> path = new ArrayList<>();
        for (RoutePoints points : route.points) {
            path.add(new GeoPoint(points.latitude, points.longitude));
        }
        // While following, the map is centered on the first point of the route.
        if (initialTrackDone)
            mapView.getController().setCenter(path.get(0));

        // The primary line is replaced by the live route to the current destination.
        routePrimary.setPoints(path);
        if (mapView != null)
            mapView.invalidate();
    }

    private static void logRouteRefreshFailure(Throwable __) {
        Logger.log(Logger.Level.ERROR, TAG, "refreshCourseSteps userLocation/getRoutePath " + __.getMessage());
    }

    private void launchRouteRefreshTask(View view, boolean updateCard) {
        Logger.log(Logger.Level.DEBUG, TAG, "launchRouteRefreshTask");
        if (routeRefreshTask != null)
            routeRefreshTask.unsubscribe();

        // Fires at once and then every 5 seconds. Each tick fetches the location, requests a route
        // and passes it to applyRoute; updateCard decides whether the step card changes too.
        // Errors are retried through retryWhen, so logRouteRefreshFailure only sees errors that
        // get past retryWhen.
        routeRefreshTask = Observable.interval(0L, 5L, TimeUnit.SECONDS)
                .flatMapSingle(MapFragment::loadUserLocation)
                .flatMapSingle(this::buildRoutePath)
                .retryWhen(MapFragment::wrapRouteRefresh)
                .compose(RxInjector.observableSchedulers())
                .subscribe(__ -> applyRoute(updateCard, view, __), MapFragment::logRouteRefreshFailure);
    }

}
