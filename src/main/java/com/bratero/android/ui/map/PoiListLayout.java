/*
 * Shows a bottom panel listing the points of interest that pass the current filter, and slides it
 * in and out by animating its vertical translation. Each refresh takes the filtered items and
 * sorts them by name. When around-me is on, it first fetches road distances from the user location
 * through the map API and sorts by distance instead, then hands the list to the adapter. Broadcast
 * receivers registered while the view is attached call refresh when filters, bookmarks or course
 * steps change. Only one filtering subscription is live at a time, because refresh cancels the
 * previous one.
 */
package com.bratero.android.ui.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.api.distance.Distance;
import com.bratero.android.core.data.api.route.RoutePoints;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.PoiItem;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ComparatorInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.bookmarks.BroadcastingBookmarksRepository;
import com.bratero.android.core.repositories.course.BroadcastingCourseRepository;
import com.bratero.android.core.repositories.filters.BroadcastingFilterRepository;
import com.bratero.android.core.repositories.filters.FilterRepository;
import com.bratero.android.ui.common.CompoundButton;
import com.bratero.android.ui.common.poi.EmptyLoadingPoiAdapter;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.utils.async.NoOpSubscription;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;
import com.bratero.android.utils.map.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Single;
import rx.Subscription;

public class PoiListLayout extends LinearLayout {

    public static final String TAG = PoiListLayout.class.getSimpleName();
    /**
     * Duration shared by the open and close slide animations.
     */
    private static final int ANIM_DURATION_MS = 250;

    private final EmptyLoadingPoiAdapter poiAdapter;
    private final FilterRepository filterRepository = RepositoriesInjector.filterRepository();
    /**
     * Holds the running filter-and-sort pipeline; it starts as a no-op so that the first refresh
     * can unsubscribe it without a null check.
     */
    private Subscription filterTask = new NoOpSubscription();
    /**
     * Changed by open() and close() only when their animation ends, so it keeps its previous value
     * while an animation runs.
     */
    boolean opened = false;

    private final BroadcastReceiver filterChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "filterChangedReceiver");
            refresh();
        }
    };

    private final BroadcastReceiver aroundMeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "aroundMeChangedReceiver");
            refresh();
        }
    };

    private final BroadcastReceiver visitedFilterStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "visitedFilterStateChangedReceiver");
            refresh();
        }
    };

    /**
     * Bookmark changes only matter while the bookmarks quick filter is part of the selected
     * filter; otherwise the list is left as it is.
     */
    private final BroadcastReceiver bookmarksUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(Logger.Level.DEBUG, TAG, "bookmarksUpdatedReceiver");
            if (filterRepository.getSelectedFilter().contains(QuickFilter.BOOKMARKS)) {
                refresh();
            }
        }
    };

    /**
     * Course step changes refresh the list only while the visit quick filter is selected.
     */
    private final BroadcastReceiver courseFilterStepsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (filterRepository.getSelectedFilter().contains(QuickFilter.VISIT)) {
                refresh();
            }
        }
    };

    // The user location comes first, followed by one route point per item
    private static Pair<List<PoiItem>, List<RoutePoints>> toRoutePoints(Pair<List<PoiItem>, Location> pair) {
        // For two items the result holds three points: the user location, then each item's
        // location in item order.
        List<RoutePoints> routePointList = new ArrayList<>();
        routePointList.add(RoutePoints.routePointsFrom(pair.second));

        for (PoiItem poiItem : pair.first) {
            routePointList.add(RoutePoints.routePointsFrom(poiItem.getLocation()));
        }

        return Pair.create(pair.first, routePointList);
    }

    public PoiListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiListLayout(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Logger.log(Logger.Level.DEBUG, TAG, "PoiListLayout");

        // Child views must be inflated into this layout before the RecyclerView and the button
        // below can be found by id.
        LayoutInflater.from(context).inflate(R.layout.poi_list_layout, this);
        // Clicking a row opens the detail screen for that row's POI id, in the map section.
        poiAdapter = new EmptyLoadingPoiAdapter(poiData -> PoiListLayout.openPoiDetail(PoiListLayout.this, poiData));

        final RecyclerView results = findViewById(R.id.poi_list_layout_results);
        results.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        results.setHasFixedSize(true);
        results.setAdapter(poiAdapter);

        final CompoundButton aroundMeButton = findViewById(R.id.poi_list_around_me_button);
        aroundMeButton.setOnClickListener(view -> onAroundMeClicked(PoiListLayout.this, view));
        // The button starts in the repository's around-me state, so it matches the sort that the
        // following refresh picks.
        aroundMeButton.setSelected(filterRepository.isAroundMe());

        // The first load starts as soon as the view is built, before it is attached.
        refresh();
    }

    public void close() {
        Logger.log(Logger.Level.DEBUG, TAG, "close");

        // Slides down by the full height read when close() is called, so the panel ends just below
        // its laid-out position; before layout that height is 0.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getHeight());
        animator.setDuration(ANIM_DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(VISIBLE);
                opened = false;
            }
        });
        animator.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log(Logger.Level.DEBUG, TAG, "onAttachedToWindow");
        // Receivers are registered here and removed in onDetachedFromWindow, so updates trigger
        // refreshes only while the view is attached.
        BroadcastUtils.register(BroadcastingFilterRepository.ACTION_SELECTED_FILTER_UPDATED, filterChangedReceiver);
        BroadcastUtils.register(BroadcastingFilterRepository.ACTION_AROUND_ME_UPDATED, aroundMeChangedReceiver);
        BroadcastUtils.register(BroadcastingFilterRepository.ACTION_VISITED_UPDATED, visitedFilterStateChangedReceiver);
        BroadcastUtils.register(BroadcastingBookmarksRepository.ACTION_BOOKMARKS_UPDATED, bookmarksUpdatedReceiver);
        BroadcastUtils.register(BroadcastingCourseRepository.ACTION_COURSE_FILTER_STEPS_UPDATED, courseFilterStepsReceiver);
        // Stays hidden until laid out, then moves below its own height
        setVisibility(INVISIBLE);

        // Waits for the first pre-draw pass, when the height is known, then removes itself so that
        // this runs once per attach.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        Logger.log(Logger.Level.DEBUG, TAG, "onPreDraw");
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        // After 50 ms the panel is moved down by its height and close() runs from
                        // there. opened is cleared first, so the state reads closed even before
                        // that animation ends.
                        postDelayed(() -> {
                            setTranslationY(getHeight());
                            opened = false;
                            close();
                        }, 50L);
                        return true;
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(Logger.Level.DEBUG, TAG, "onDetachedFromWindow");
        BroadcastUtils.unregister(filterChangedReceiver);
        BroadcastUtils.unregister(aroundMeChangedReceiver);
        BroadcastUtils.unregister(bookmarksUpdatedReceiver);
        BroadcastUtils.unregister(courseFilterStepsReceiver);
        BroadcastUtils.unregister(visitedFilterStateChangedReceiver);
    }

    public void open() {
        Logger.log(Logger.Level.DEBUG, TAG, "open");

        // Animates the translation back to 0, the laid-out position.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0);
        animator.setDuration(ANIM_DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(VISIBLE);
                opened = true;
            }
        });
        animator.start();
    }

    public void refresh() {
        Logger.log(Logger.Level.DEBUG, TAG, "refresh");

        // Both values are read once at the start, so a later change does not alter this run's sort
        // choice or the filter restored on error.
        final boolean aroundMe = filterRepository.isAroundMe();
        final UserFilter userFilter = filterRepository.getSelectedFilter();

        // Puts the adapter into its loading state with no items until the pipeline delivers.
        poiAdapter.update(true, null);

        // Cancels any earlier pipeline so that a slower, older result cannot overwrite this one.
        filterTask.unsubscribe();
        filterTask = RepositoriesInjector.filteredItemsRepository().getAll()
                .compose(aroundMe ? sortByDistanceAndMap() : sortByNameAndMap())
                .compose(RxInjector.singleSchedulers())
                .subscribe(poiItems -> setItems(PoiListLayout.this, poiItems),
                        e -> onFilterError(PoiListLayout.this, userFilter, e));
    }

    private static void setItems(PoiListLayout poiListLayout, List<PoiItem> poiItems) {
        // Ends the loading state and shows the sorted items.
        poiListLayout.poiAdapter.update(false, poiItems);
    }

    /**
     * Flattens the list into single items, then collects them back into one list ordered by the
     * injected name comparator.
     */
    private Single.Transformer<List<PoiItem>, List<PoiItem>> sortByNameAndMap() {
        return single -> single
                .toObservable()
                .flatMapIterable(PoiListLayout::asNameSortIterable)
                .toSortedList(ComparatorInjector.poiItemComparator())
                .toSingle();
    }

    /**
     * Adds distance and travel time to each item first, then orders by the distance comparator.
     * Each emission therefore costs a location lookup and a distance API call.
     */
    private Single.Transformer<List<PoiItem>, List<PoiItem>> sortByDistanceAndMap() {
        return single -> single
                .compose(fetchDistance())
                .toObservable()
                .flatMapIterable(PoiListLayout::asDistanceSortIterable)
                .toSortedList(ComparatorInjector.poiItemDistanceComparator())
                .toSingle();
    }

    /**
     * Identity mappings that let flatMapIterable emit each item of the list.
     */
    private static Iterable<PoiItem> asNameSortIterable(List<PoiItem> r) {
        return r;
    }

    private static Iterable<PoiItem> asDistanceSortIterable(List<PoiItem> r) {
        return r;
    }

    private static Single<List<PoiItem>> routeFromUserLocation(List<PoiItem> poiItems) {
        // An empty list skips the location lookup and the API call and yields an empty list at
        // once. Otherwise the user location is paired with the items and turned into route points,
        // the distances are requested, and the answers are copied onto the items.
        return poiItems.isEmpty()
                ? Single.just(Collections.<PoiItem>emptyList())
                : MapUtils.userLocation()
                .map(location -> pairWithLocation(poiItems, location))
                .map(PoiListLayout::toRoutePoints)
                .flatMap(PoiListLayout::requestDistances)
                .map(PoiListLayout::applyDistances);
    }

    private static List<PoiItem> applyDistances(Pair<List<PoiItem>, Distance> pair) {
        // Builds new items instead of changing the given ones. Item i takes entry i of both
        // arrays; for example, the third item reads distanceInKilometers[2] and timeInSeconds[2].
        // The arrays must hold at least as many entries as there are items.
        final List<PoiItem> items = new ArrayList<>();

        for (int i = 0; i < pair.first.size(); i++) {
            PoiItem poiItem = pair.first.get(i);
            Distance distance = pair.second;
            double distanceInKm = distance.distanceInKilometers[i];
            double timeInSeconds = distance.timeInSeconds[i];
            items.add(PoiItem.Builder.poiItemFrom(poiItem)
                    .withDistance(distanceInKm)
                    .withTime(timeInSeconds)
                    .build());
        }

        return items;
    }

    private static Single<Pair<List<PoiItem>, Distance>> requestDistances(
            Pair<List<PoiItem>, List<RoutePoints>> pair) {
        // The request carries the current user's profile and runs on the schedulers from
        // RxInjector.singleSchedulers().
        return ApiInjector.mapApi()
                .getDistances(pair.second, RepositoriesInjector.userRepository().getUser().getProfile())
                .map(distance -> pairWithDistance(pair, distance))
                .compose(RxInjector.singleSchedulers());
    }

    private static Pair<List<PoiItem>, Distance> pairWithDistance(
            Pair<List<PoiItem>, List<RoutePoints>> pair,
            Distance distance) {
        return Pair.create(pair.first, distance);
    }

    private static Pair<List<PoiItem>, Location> pairWithLocation(
            List<PoiItem> poiItems, Location location) {
        return Pair.create(poiItems, location);
    }

    public static Single.Transformer<List<PoiItem>, List<PoiItem>> fetchDistance() {
        // Logs once when the transformer is built, not on each emission; each emitted list is
        // replaced by copies carrying distance and time.
        Logger.log(Logger.Level.DEBUG, TAG, "fetchDistance");
        return single -> single
                .flatMap(PoiListLayout::routeFromUserLocation);
    }

    // Restores the filter that was selected when the refresh started
    private static void onFilterError(
            PoiListLayout poiListLayout, UserFilter excludeFilter, Throwable throwable) {
        // Shows the map error and ends the loading state with no items before the filter is
        // selected again.
        MapUtils.handleMapError(poiListLayout.getContext(), throwable);
        poiListLayout.poiAdapter.update(false, null);
        poiListLayout.filterRepository.selectFilter(excludeFilter);
    }

    private static void openPoiDetail(PoiListLayout poiListLayout, PoiData poiData) {
        PoiDetailActivity.start(poiListLayout.getContext(), poiData.getPoiId(), AppSection.MAP);
    }

    private static void onAroundMeClicked(PoiListLayout poiListLayout, View view) {
        // Flips the button's selected state, stores it in the repository and sends an analytics
        // click; this method does not call refresh itself.
        final boolean next = !view.isSelected();
        poiListLayout.filterRepository.setAroundMe(next);
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_SUBFILTERS, "aroundme");
        view.setSelected(next);
    }
}
