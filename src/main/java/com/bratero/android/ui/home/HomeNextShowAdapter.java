/*
 * Shows upcoming sessions as timeline rows, each paired with its POI. update replaces the whole
 * list and redraws it. Each bound row shows start hour, title and crowd status, and starts a
 * five-second timer that refreshes the walking distance from the user's location. A crowd-update
 * receiver refreshes the status; it is registered on bind and on window attach, and removed on
 * detach and on recycle, which also cancels the timers. Tapping the hour resets navigation to the
 * program section. updateRoute requests a walking route from the user to the POI, stores it as a
 * course step and switches to the map section.
 */
package com.bratero.android.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.core.data.api.route.Route;
import com.bratero.android.core.data.api.route.RoutePoints;
import com.bratero.android.core.data.course.CourseStep;
import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.managers.crowd.CrowdManager;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;
import com.bratero.android.utils.map.MapUtils;

import io.calvaza.android.common.utils.ListUtils;
import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.osmdroid.util.GeoPoint;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * <p>
 * Home item next shows in timeline recycler view adapter.
 * </p>
 */
public class HomeNextShowAdapter extends RecyclerView.Adapter<HomeNextShowAdapter.ViewHolder> {
    /*- STATIC MEMBERS -*/
    /** Logcat tag. */
    private static final String TAG = HomeNextShowAdapter.class.getSimpleName();

    /*- MEMBERS -*/
    /** Adapter items. */
    @NonNull
    private final List<Pair<Session, PoiData>> sessions = new ArrayList<>();

    /**
     * <p>
     * Constructor - Home next shows adapter.
     * </p>
     */
    public HomeNextShowAdapter() {
        Logger.log(Logger.Level.DEBUG, TAG, "HomeNextShowAdapter");

        this.sessions.clear();
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    /**
     * <p>
     * Update adapter with new session sessions.
     * </p>
     *
     * @param sessions sessions to fill the adapter with
     */
    public void update(final List<Pair<Session, PoiData>> sessions) {
        // Copies the given items instead of keeping the caller's list, so later changes to that
        // list only show after another update. A null argument throws in addAll after the clear,
        // leaving the list empty without a redraw.
        this.sessions.clear();
        this.sessions.addAll(sessions);

        // No per-item diff: every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");

        // RecyclerView passes positions in 0..getItemCount()-1, so the index is in range for the
        // current list.
        Pair<Session, PoiData> item = sessions.get(position);
        holder.bind(item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_next_show_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");

        super.onViewRecycled(holder);
        // Cancels the row's timers and drops its receiver, so a pooled row stops updating for the
        // POI it showed before.
        holder.recycle();
    }

    /**
     * <p>
     * Next show view holder class, provides view items cache mechanism.
     * </p>
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /*- MEMBERS -*/
        /** Show start hour. */
        @NonNull
        private final AppCompatTextView showHour;

        /** Show title. */
        @NonNull
        private final AppCompatTextView showTitle;

        /** Show status text. */
        @NonNull
        private final AppCompatTextView showDuration;

        /** Textual info container. */
        @NonNull
        private final View showTextContainer;

        /** Next show arrow icon. */
        @NonNull
        private final View homeNextShowArrow;

        /**
         * Walking distance label; showDistance makes it visible once a location fix arrives.
         */
        @NonNull
        private final AppCompatTextView showWalkingDistance;

        /**
         * Separator beside the distance label, made visible together with it in showDistance.
         */
        @NonNull
        private final AppCompatTextView showSeparator;

        /** Subscriptions holder. */
        @NonNull
        private CompositeSubscription compositeSubscription = new CompositeSubscription();

        /** Crowd updated broadcast receiver. */
        @NonNull
        private final BroadcastReceiver crowdUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Fires on every crowd update while the holder is bound.
                updateStatus();
            }
        };

        /** Last binding POI. */
        @Nullable
        private PoiData poi;

        /**
         * <p>
         * Constructor - Next show view holder.
         * </p>
         *
         * @param itemView item view to be cached by the view holder
         */
        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");

            showHour = itemView.findViewById(R.id.home_next_show_item_hour);
            showTitle = itemView.findViewById(R.id.home_next_show_item_title);
            showDuration = itemView.findViewById(R.id.home_next_show_item_crowd);
            showTextContainer = itemView.findViewById(R.id.home_next_show_item_info);
            homeNextShowArrow = itemView.findViewById(R.id.home_next_show_arrow_icon);
            showWalkingDistance = itemView.findViewById(R.id.home_next_show_walk_distance);
            showSeparator = itemView.findViewById(R.id.home_next_show_separator);

            // A row still attached when its list goes is never recycled, so the receiver follows
            // the row's window as well.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(final View view) {
                    // Rows not yet bound have no POI to refresh, so no receiver is registered for
                    // them.
                    if (poi == null) return;
                    // Unregisters before registering, as bind does, so an attach after bind does
                    // not register the receiver a second time.
                    BroadcastUtils.unregister(crowdUpdatedReceiver);
                    BroadcastUtils.register(CrowdManager.ACTION_CROWD_UPDATED, crowdUpdatedReceiver);
                    // Refreshes at once, because crowd updates broadcast while the row was
                    // detached were missed.
                    updateStatus();
                }

                @Override
                public void onViewDetachedFromWindow(final View view) {
                    BroadcastUtils.unregister(crowdUpdatedReceiver);
                }
            });
        }

        /**
         * <p>
         * Bind poi to view.
         * </p>
         *
         * @param item show to bind to the view holder
         */
        public void bind(@NonNull final Pair<Session, PoiData> item) {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");

            // Emits at once and then every five seconds (ticks at 0 s, 5 s, 10 s…), so the first
            // distance lookup starts at bind time.
            Observable<Long> timer = Observable.interval(0, 5, TimeUnit.SECONDS);

            // switchMap drops the previous refresh when a new tick arrives. An error in one
            // refresh becomes an empty stream, so the timer keeps running. refreshDistance never
            // emits, so the next handler does not run; the row is updated inside refreshDistance
            // instead.
            final Subscription subscription = timer
                    .switchMap(aLong ->
                            refreshDistance(item)
                                    .toObservable()
                                    .onErrorResumeNext(Observable.empty()))
                    .subscribe(
                            next -> Logger.log(Logger.Level.DEBUG, TAG, "refresh next show"),
                            error -> Logger.logError(TAG, "error on refresh next show ", error)
                    );

            // Held until recycle clears it; without that, the timer keeps running for a row that
            // now shows another item.
            compositeSubscription.add(subscription);

            // 1st.: get the session status.
            Pair<String, Float> status = item.second.getStatus();

            // 2nd.: save the POI.
            this.poi = item.second;
            // Registered once while bound, until recycle(), so the receiver follows the POI bound last.
            BroadcastUtils.unregister(crowdUpdatedReceiver);
            BroadcastUtils.register(CrowdManager.ACTION_CROWD_UPDATED, crowdUpdatedReceiver);

            // Start hour comes from the session half of the pair; everything else comes from the
            // POI half.
            showHour.setText(item.first.readableStart());
            showTitle.setText(HtmlUtils.htmlToSpanned(item.second.getTitle()));

            showDuration.setText(status.first);
            // TextUtils.isEmpty treats null and "" alike, so an empty status hides the crowd label
            // instead of leaving a blank gap.
            showDuration.setVisibility(TextUtils.isEmpty(status.first) ? View.GONE : View.VISIBLE);

            // Sets the program filter to ALL before broadcasting, so the program section opens
            // unfiltered. The broadcast carries the section as an ordinal.
            showHour.setOnClickListener(v -> {
                // Go to program
                RepositoriesInjector.programRepository().setProgramFilter(ProgramFilter.ALL);
                ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_HOME_NEXT_SHOW_TIME, item.second.getTitle());

                BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION).putExtra(BaseActivity.EXTRA_SECTION, AppSection.PROGRAM.ordinal()));
            });
            // Each listener captures this holder and the bound pair, so the listeners set here
            // replace those from the previous item on every bind.
            showTextContainer.setOnClickListener(new ViewHolderClickListener(this, item, 0));

            homeNextShowArrow.setOnClickListener(new ViewHolderClickListener(this, item, 1));
            showWalkingDistance.setOnClickListener(new ViewHolderClickListener(this, item, 2));
        }

        public static void logRefreshTick(Object future) {
            Logger.log(Logger.Level.DEBUG, "HomeNextShowAdapter", "refresh next show");
        }

        public static void logRefreshError(Throwable e) {
            Logger.logError("HomeNextShowAdapter", "error on refresh next show ", e);
        }

        /**
         * Static entry points forward a click to the holder's private handlers. Those handlers
         * cast the raw Pair's second element to PoiData, so it must be one.
         */
        public static void onTargetClick(HomeNextShowAdapter.ViewHolder holder, Pair pair, View view) {
            holder.openShowFromText(pair, view);
        }

        public static void onSecondaryClick(HomeNextShowAdapter.ViewHolder holder, Pair pair, View view) {
            holder.openShowFromHour(pair, view);
        }

        public static void onPrimaryClick(HomeNextShowAdapter.ViewHolder holder, Pair pair, View view) {
            holder.updateRouteOnArrow(pair, view);
        }

        /**
         * Sends the show-click analytics event with the POI title, then opens the POI detail
         * screen for its id, tagged with the home section. openShowFromText does the same; the
         * view argument is unused.
         */
        private void openShowFromHour(Pair item, View view) {
            ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_HOME_NEXT_SHOW, ((PoiData) item.second).getTitle());
            PoiDetailActivity.start(itemView.getContext(), ((PoiData) item.second).getPoiId(), AppSection.HOME);
        }

        private void openShowFromText(Pair item, View view) {
            ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_HOME_NEXT_SHOW, ((PoiData) item.second).getTitle());
            PoiDetailActivity.start(itemView.getContext(), ((PoiData) item.second).getPoiId(), AppSection.HOME);
        }

        /**
         * Only the POI half of the pair matters for the route.
         */
        private void updateRouteOnArrow(Pair item, View view) {
            updateRoute((PoiData) item.second);
        }

        private void showDistance(Pair item, Location location) {
            // Label and separator become visible on the first location fix.
            showWalkingDistance.setVisibility(View.VISIBLE);
            showSeparator.setVisibility(View.VISIBLE);

            String distance = CalvazaUi.calvazaUiRetriever().getText("route.distance");

            if (!TextUtils.isEmpty(distance)) {
                // Math.round of the metre distance gives a whole number, so 123.6 m shows as "124
                // m".
                distance = Math.round(MapUtils.distanceInMetersBetween(location, ((PoiData) item.second).getLocation())) + " m";
            }

            showWalkingDistance.setText(distance);
        }

        /**
         * <p>
         * Shows the walking distance to the POI once the user location is known. The returned single never emits.
         * </p>
         */
        private Single<Object> refreshDistance(final Pair<Session, PoiData> item) {
            // The location lookup runs on the RxInjector schedulers and writes the text from its
            // success callback. A failed lookup is ignored, so the label keeps its last value.
            return Single.create(singleSubscriber -> {
                MapUtils.userLocation()
                        .compose(RxInjector.singleSchedulers())
                        .subscribe(
                                desiredLocation -> {
                                    showDistance(item, desiredLocation);
                                },
                                error -> {
                                }
                        );
            });
        }

        private void updateRoute(PoiData item) {
            Logger.log(Logger.Level.DEBUG, TAG, "updateRoute ");

            // Concatenates the user location and then the POI location into a two-element list,
            // [user, poi], each converted to RoutePoints. That list is sent to the route API. A
            // failure at any step reaches the error handler, which only logs.
            MapUtils.userLocation()
                    .concatWith(Single.just(item).map(poiData -> poiData.getLocation()))
                    .map(location -> RoutePoints.routePointsFrom(location))
                    .toList().flatMapSingle(points -> {
                        // The raw List cast matches the untyped requestRoutePath signature.
                        return requestRoutePath((List) points);
                    }).toSingle().compose(RxInjector.singleSchedulers())
                    .subscribe(property -> {
                        // A null route skips both storing the course and navigating.
                        if (property != null) {
                            Logger.log(Logger.Level.WARNING, TAG, "route path obtained");

                            // Stores a single course step for this POI; its path is the route's
                            // points converted to GeoPoints in route order.
                            RepositoriesInjector.courseRepository().setCourseSteps(
                                    Collections.singletonList(CourseStep.courseStep(
                                            item.getPoiId(),
                                            ListUtils.convertList(
                                                    ((Route) property).points,
                                                    HomeNextShowAdapter.ViewHolder::convertRoutePoints
                                            )
                                    ))
                            );

                            // Then asks the base activity to switch to the map section.
                            Intent intent = new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                                .putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal());
                            BroadcastUtils.broadcast(intent);
                        }
                    }, throwable -> {
                        Logger.log(Logger.Level.WARNING, TAG, "route path error");
                    });
        }

        public static Single requestRoutePath(List points) {
            return fetchRoutePath(points);
        }

        private static Single<Route> fetchRoutePath(List points) {
            // The request also carries the current user's profile, read when this method is
            // called.
            return ApiInjector.mapApi().getRoutePath(points, RepositoriesInjector.userRepository().getUser().getProfile()).compose(RxInjector.singleSchedulers());
        }

        /**
         * The coordinates are passed to GeoPoint, latitude first.
         */
        static GeoPoint convertRoutePoints(RoutePoints point) {
            return new GeoPoint(point.latitude, point.longitude);
        }

        /**
         * <p>
         * Update custom components with latest status information.
         * </p>
         */
        private void updateStatus() {
            Logger.log(Logger.Level.DEBUG, TAG, "updateStatus");

            // 0.: check for valid POI.
            if (poi == null) {
                // poi stays null until the first bind, so broadcasts or attaches before then
                // change nothing.
                return;
            }

            // 1st.: get the session status.
            Pair<String, Float> status = poi.getStatus();

            // Same text and visibility rule as in bind, using the latest status of the last bound
            // POI.
            showDuration.setText(status.first);
            showDuration.setVisibility(TextUtils.isEmpty(status.first) ? View.GONE : View.VISIBLE);
        }

        /**
         * <p>
         * Recycle. Manage data resources.
         * </p>
         */
        public void recycle() {
            // clear() cancels the timers but keeps the composite usable for the next bind. After
            // unsubscribe(), any later add would be cancelled at once.
            compositeSubscription.clear();
            // Without this, a pooled row would keep reacting to crowd updates until it is bound
            // again.
            BroadcastUtils.unregister(crowdUpdatedReceiver);

            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
        }
    }
}
