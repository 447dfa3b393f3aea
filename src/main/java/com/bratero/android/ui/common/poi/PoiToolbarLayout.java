/*
 * A horizontal toolbar for one point of interest with three buttons: route, bookmark (like) and
 * visited (check). loadWithPoi stores the POI and both modes, then refreshes each button; until it
 * is called, poi is null and the refresh methods do nothing. The bookmark and visited buttons read
 * and toggle state in their repositories. They are refreshed again by broadcast receivers that are
 * registered only while the view is attached to a window. The route button shows a distance and,
 * on click, fetches a road route from the user's location to the POI; in REAL mode it then also
 * sets up navigation on the map. The route request in flight is held in routeTask, which is
 * cancelled before a new request starts and on detach.
 */
package com.bratero.android.ui.common.poi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.api.route.Route;
import com.bratero.android.core.data.api.route.RoutePoints;
import com.bratero.android.core.data.course.CourseStep;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.bookmarks.BookmarksRepository;
import com.bratero.android.core.repositories.bookmarks.BroadcastingBookmarksRepository;
import com.bratero.android.core.repositories.visited.BroadcastingVisitedRepository;
import com.bratero.android.core.repositories.visited.VisitedRepository;
import com.bratero.android.ui.common.CompoundButton;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.async.NoOpSubscription;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;
import com.bratero.android.utils.map.MapUtils;

import io.calvaza.android.common.utils.ListUtils;
import io.calvaza.android.ui.CalvazaUi;

import java.util.Collections;
import java.util.List;

import org.osmdroid.util.GeoPoint;

import rx.Single;
import rx.Subscription;

public class PoiToolbarLayout extends LinearLayout {

    private static final String TAG = PoiToolbarLayout.class.getSimpleName();

    /**
     * Receives the POI id and the route points converted to GeoPoints after each successful fetch
     * in updateRoute.
     */
    public interface OnRouteLoadedListener {
        /**
         * call whenever a route is loaded
         * @param poiId
         * @param points
         */
        void onRouteLoaded(String poiId, List<GeoPoint> points);
    }

    /**
     * MINI calls hideText on the like and check buttons each time they are refreshed; FULL leaves
     * their text untouched.
     */
    public enum LayoutMode {
        MINI,
        FULL
    }

    /**
     * FLYING shows the straight-line distance as soon as the POI loads and fetches the route on
     * click without navigating; REAL shows the action label until a click, which fetches the route
     * and starts navigation.
     */
    public enum DistanceMode {
        FLYING,
        REAL
    }

    /**
     * Its loading state is set at the start of updateRoute and cleared by onRouteUpdate or
     * onRouteError.
     */
    private final CompoundButton route;

    private final CompoundButton like;

    private final CompoundButton check;

    /**
     * Optional; when null, a loaded route only updates the button text.
     */
    private OnRouteLoadedListener routeLoadedListener;

    /**
     * Invoked only after a successful route fetch in navigate mode, with the route button as the
     * clicked view; it is not attached to the button itself.
     */
    private View.OnClickListener routeClickedListener;

    /**
     * Null until loadWithPoi runs; the refresh methods return early while it is null.
     */
    private PoiData poi;

    private LayoutMode layoutMode = LayoutMode.FULL;

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so the button
     * re-reads the bookmark state only while the view is attached.
     */
    private final BroadcastReceiver bookmarksUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBookmarkButton();
        }
    };

    private final BroadcastReceiver visitedUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCheckButton();
        }
    };

    private DistanceMode distanceMode = DistanceMode.FLYING;

    /**
     * Starts as a NoOpSubscription so updateRoute and onDetachedFromWindow can call unsubscribe
     * before any request exists, without a null check.
     */
    private Subscription routeTask = new NoOpSubscription();

    public PoiToolbarLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public PoiToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates poi_toolbar into this view, applies 8dp padding on every side and centres the
     * children horizontally. setClipToPadding(false) lets the children draw into that padding. The
     * three findViewById calls require the layout to contain those ids.
     */
    public PoiToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.log(Logger.Level.DEBUG, TAG, "PoiToolbarLayout");
        LayoutInflater.from(context).inflate(R.layout.poi_toolbar, this);

        int padding = DimensionUtils.dpToPx(8f);
        setPadding(padding, padding, padding, padding);
        setClipToPadding(false);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        route = findViewById(R.id.poi_toolbar_route);
        like = findViewById(R.id.poi_toolbar_like);
        check = findViewById(R.id.poi_toolbar_check);
    }

    /**
     * Both modes are stored before the refreshes because those refreshes read layoutMode and
     * distanceMode. Calling it again for another POI rebinds all three buttons.
     */
    public void loadWithPoi(PoiData poi, LayoutMode mode, DistanceMode distanceMode) {
        Logger.log(Logger.Level.DEBUG, TAG, "loadWithPoi");
        this.poi = poi;
        this.layoutMode = mode;
        this.distanceMode = distanceMode;
        refreshRouteButton();
        refreshBookmarkButton();
        refreshCheckButton();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log(Logger.Level.DEBUG, TAG, "onAttachedToWindow");
        BroadcastUtils.register(BroadcastingBookmarksRepository.ACTION_BOOKMARKS_UPDATED, bookmarksUpdatedReceiver);
        BroadcastUtils.register(BroadcastingVisitedRepository.ACTION_VISITED_UPDATED, visitedUpdatedReceiver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(Logger.Level.DEBUG, TAG, "onDetachedFromWindow");
        BroadcastUtils.unregister(bookmarksUpdatedReceiver);
        BroadcastUtils.unregister(visitedUpdatedReceiver);
        routeTask.unsubscribe();
    }

    public void setOnRouteClickListener(View.OnClickListener listener) {
        Logger.log(Logger.Level.DEBUG, TAG, "setOnRouteClickedListener");
        this.routeClickedListener = listener;
    }

    public void setOnRouteLoadedListener(OnRouteLoadedListener listener) {
        Logger.log(Logger.Level.DEBUG, TAG, "setOnRouteClickedListener");
        this.routeLoadedListener = listener;
    }

    public void setRouteButtonIcon(@DrawableRes int iconRes) {
        route.setIcon(iconRes);
    }

    /**
     * Fetches and shows the route without starting navigation.
     */
    public void updateRoute() {
        updateRoute(false);
    }

    private void updateRoute(boolean navigate) {
        Logger.log(Logger.Level.DEBUG, TAG, "updateRoute " + navigate);

        route.setLoading(true);

        // Only the newest request may update the button; an earlier one still running is dropped
        // first.
        routeTask.unsubscribe();

        // The user location and then the POI location form a two-item stream, each mapped to
        // RoutePoints and collected in that order into one list, which goes to getRoutePath
        // together with the current user's profile. A route whose points are null is filtered out,
        // so toSingle then ends in an error, and the error branch runs instead of the success
        // branch.
        routeTask = MapUtils.userLocation()
                .concatWith(Single.just(poi)
                        .map(poiData -> poiData.getLocation()))
                .map(location -> {
                    RoutePoints routePoints = new RoutePoints();
                    routePoints.latitude = location.getLatitude();
                    routePoints.longitude = location.getLongitude();
                    return routePoints;
                })
                .toList()
                .flatMapSingle(routePoints -> ApiInjector.mapApi().getRoutePath(routePoints, RepositoriesInjector.userRepository().getUser().getProfile())
                        .compose(RxInjector.singleSchedulers()))
                .filter(route -> route.points != null)
                .toSingle()
                .compose(RxInjector.singleSchedulers())
                .subscribe(
                        route -> {
                            // Skips a null emission.
                            if (route == null) {
                                return;
                            }

                            Logger.log(Logger.Level.WARNING, TAG, "route path obtained");

                            String poiId = poi.getPoiId();

                            // Exceptions in this block are only logged; they do not reach
                            // onRouteError.
                            try {
                                List<GeoPoint> points = ListUtils.convertList(route.points, routePoint -> new GeoPoint(routePoint.latitude, routePoint.longitude));
                                // Converts kilometres to whole metres, e.g. 2.3456 km gives
                                // 2345.6, which rounds to 2346.
                                onRouteUpdate(Math.round(route.distanceInKilometers * 1000.0));

                                if (routeLoadedListener != null)
                                    routeLoadedListener.onRouteLoaded(poiId, points);

                                if (navigate) {
                                    // Replaces any existing course steps with a single step for
                                    // this POI, then broadcasts a navigation reset that selects
                                    // the MAP section by its ordinal.
                                    CourseStep step = CourseStep.courseStep(poiId, points);
                                    RepositoriesInjector.courseRepository().setCourseSteps(Collections.singletonList(step));

                                    BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION).putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal()));
                                    if (routeClickedListener != null)
                                        routeClickedListener.onClick(this.route);
                                }

                            } catch (Exception e) {
                                Logger.log(Logger.Level.ERROR, TAG, "route path error ", e);
                            }
                        },
                        error -> {
                            Logger.log(Logger.Level.WARNING, TAG, "route path error");
                            // Passing true means the user also gets the map error handling, unlike
                            // the location-only failure path.
                            onRouteError(error, true);
                        }
                );
    }

    /**
     * Takes the template text for route.distance and replaces its first "%@" with the number, e.g.
     * a template "about %@" with 350 gives "about 350". An empty or null template is set
     * unchanged. Both route fetches and straight-line distances end here, and loading is cleared.
     */
    private void onRouteUpdate(long distance) {
        Logger.log(Logger.Level.DEBUG, TAG, "onRouteUpdate " + distance);
        String distanceText = CalvazaUi.calvazaUiRetriever().getText("route.distance");
        if (!TextUtils.isEmpty(distanceText)) {
            distanceText = distanceText.replaceFirst("%@", String.valueOf(distance));
        }
        route.setText(distanceText);
        route.setLoading(false);
    }

    /**
     * Restores the action label and clears loading; MapUtils.handleMapError runs only when toast
     * is true.
     */
    private void onRouteError(Throwable throwable, boolean toast) {
        Logger.logError(TAG, "onRouteError", throwable);
        route.setText(CalvazaUi.calvazaUiRetriever().getText("route.action"));
        route.setLoading(false);
        if (toast)
            MapUtils.handleMapError(getContext(), throwable);
    }

    /**
     * Called by loadWithPoi and on every bookmarks broadcast. The click handler captures the POI
     * id current at this refresh, and the selected state comes from the repository.
     */
    private void refreshBookmarkButton() {
        Logger.log(Logger.Level.DEBUG, TAG, "refreshBookmarkButton");
        if (poi == null) {
            return;
        }

        if (layoutMode == LayoutMode.MINI) {
            like.hideText();
        }

        String poiId = poi.getPoiId();

        like.setOnClickListener(v -> toggleBookmarkState(poiId, v));
        like.setSelected(RepositoriesInjector.bookmarksRepository().isBookmarked(poiId));
    }

    /**
     * Called by loadWithPoi and on every visited broadcast. Like the bookmark refresh, it captures
     * the current POI id and reads the selected state from the repository.
     */
    private void refreshCheckButton() {
        Logger.log(Logger.Level.DEBUG, TAG, "refreshCheckButton");
        if (poi == null) {
            return;
        }

        if (layoutMode == LayoutMode.MINI) {
            check.hideText();
        }

        String poiId = poi.getPoiId();

        check.setOnClickListener(v -> toggleVisitedState(poiId, v));
        check.setSelected(RepositoriesInjector.visitedRepository().isVisited(poiId));
    }

    /**
     * Resets the text to the action label on each load. In FLYING mode it asks once for the user
     * location to show a straight-line distance; that subscription is not kept in routeTask.
     */
    private void refreshRouteButton() {
        Logger.log(Logger.Level.DEBUG, TAG, "refreshRouteButton");
        if (poi == null) {
            return;
        }

        route.setText(CalvazaUi.calvazaUiRetriever().getText("route.action"));

        if (distanceMode == DistanceMode.REAL) {
            route.setOnClickListener(this::navigateToRoute);
        } else {
            MapUtils.userLocation()
                    .compose(RxInjector.singleSchedulers())
                    .subscribe(
                            this::onUserLocationReceived,
                            this::handleRouteLocationError
                    );
            route.setOnClickListener(this::goToRoute);
        }
    }

    /**
     * Shows the value from MapUtils.distanceInMetersBetween through the same text template that
     * route fetches use.
     */
    private void onUserLocationReceived(Location userLocation) {
        // update the distance
        long distance = MapUtils.distanceInMetersBetween(userLocation, poi.getLocation());
        onRouteUpdate(distance);
    }

    /**
     * A location failure here only resets the label, without error handling shown to the user.
     */
    private void handleRouteLocationError(Throwable error) {
        onRouteError(error, false);
    }

    /**
     * Sends the same analytics event as navigateToRoute, keyed by the POI title, then fetches the
     * route without navigating.
     */
    private void goToRoute(View view) {
        ManagerInjector.analyticsManager()
                .send(AnalyticsClickName.ANALYTICS_CLICK_POI_GOTO, poi.getTitle());

        updateRoute();
    }

    /**
     * Same event as goToRoute, but updateRoute(true) also sets the course steps and resets
     * navigation once the route arrives.
     */
    private void navigateToRoute(View view) {
        ManagerInjector.analyticsManager()
                .send(AnalyticsClickName.ANALYTICS_CLICK_POI_GOTO, poi.getTitle());

        updateRoute(true);
    }

    /**
     * The current state is read from the repository, not from the button, and the button is set to
     * the flipped value at once, without waiting for a broadcast.
     */
    private void toggleVisitedState(String poiId, View view) {
        VisitedRepository repo = RepositoriesInjector.visitedRepository();
        boolean selected = repo.isVisited(poiId);
        if (selected) {
            repo.removeVisited(poiId);
        } else {
            repo.addVisited(poiId);
        }
        // reflect the toggled state on the button
        check.setSelected(!selected);
    }

    /**
     * Works the same way as toggleVisitedState: it reads the stored bookmark state, flips it in
     * the repository and shows the new value on the button at once.
     */
    private void toggleBookmarkState(String poiId, View view) {
        BookmarksRepository repo = RepositoriesInjector.bookmarksRepository();
        boolean selected = repo.isBookmarked(poiId);
        if (selected) {
            repo.removeBookmark(poiId);
        } else {
            repo.addBookmark(poiId);
        }
        // reflect the toggled state on the button
        like.setSelected(!selected);
    }

}
