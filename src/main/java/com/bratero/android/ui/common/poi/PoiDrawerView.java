/*
 * Shows a drawer card for one point of interest: picture, badge, title, subtitle, a status line
 * with a crowd bar, a duration, either sessions or tags, and a toolbar. One bind loads the full
 * PoiData by id asynchronously and uses the current time with REAL distance mode; the other takes
 * a PoiData and a date and uses FLYING mode. Both routes end in loadWith. loadWith stores the poi
 * so that the crowd-updated broadcast, registered in the constructor, can refresh the status
 * through updateStatus. Only release unregisters that receiver.
 */
package com.bratero.android.ui.common.poi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bratero.android.R;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.PoiItem;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.managers.crowd.CrowdManager;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.utils.HtmlUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The lint suppression covers the absence of the constructors that layout inflation expects; this
 * view is built in code with an orientation flag.
 */
@SuppressLint("ViewConstructor")
public class PoiDrawerView extends RelativeLayout {

    private static final String TAG = PoiDrawerView.class.getSimpleName();

    private final AppCompatImageView close;

    private final AppCompatImageView picture;
    private final AppCompatImageView badge;

    private final AppCompatTextView title;
    private final AppCompatTextView description;

    private final AppCompatTextView nextShowStatus;
    private final CrowdBar crowdBar;

    private final AppCompatTextView nextShowInfo;
    private final PoiTagsLayout tagsLayout;
    private final PoiDrawerSessionsLayout sessionsLayout;

    private final PoiToolbarLayout toolbar;

    /**
     * Null until the first loadWith; updateStatus returns early while it is null, so a broadcast
     * that arrives earlier has no effect.
     */
    private PoiData poi;

    /**
     * Re-reads the poi's status on every crowd update, so the status text and crowd bar change
     * without a rebind.
     */
    private final BroadcastReceiver crowdUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateStatus();
        }
    };

    public PoiDrawerView(Context context) {
        // Defaults to the portrait layout.
        this(context, false);
    }

    public PoiDrawerView(Context context, boolean horizontal) {
        super(context, null, 0);
        Logger.log(Logger.Level.DEBUG, TAG, "PoiDrawerView");
        // Both layouts must contain every id looked up below, otherwise findViewById returns null
        // for the missing view.
        LayoutInflater.from(context).inflate(horizontal
                ? R.layout.poi_drawer_landscape
                : R.layout.poi_drawer_portrait, this);
        close = findViewById(R.id.poi_drawer_close);
        picture = findViewById(R.id.poi_drawer_picture);
        badge = findViewById(R.id.poi_drawer_badge);
        title = findViewById(R.id.poi_drawer_title);
        description = findViewById(R.id.poi_drawer_description);
        nextShowStatus = findViewById(R.id.poi_drawer_next_show_status);
        crowdBar = findViewById(R.id.poi_drawer_crowd_bar);
        nextShowInfo = findViewById(R.id.poi_drawer_next_show_info);
        tagsLayout = findViewById(R.id.poi_drawer_tags);
        sessionsLayout = findViewById(R.id.poi_drawer_sessions);
        toolbar = findViewById(R.id.poi_drawer_toolbar);

        // Stays registered for the view's lifetime; the matching unregister is only in release.
        BroadcastUtils.register(CrowdManager.ACTION_CROWD_UPDATED, crowdUpdatedReceiver);
    }

    public void bind(PoiItem poiItem, AppSection section) {
        Logger.log(Logger.Level.DEBUG, TAG, "bind " + poiItem.getPoiId());
        // The full PoiData is fetched by id on the RxInjector schedulers; a failure is only logged
        // and leaves the view as it was, and the subscription is not kept, so it cannot be
        // cancelled.
        RepositoriesInjector.poiDataRepository().getFullPoi(poiItem.getPoiId())
                .compose(RxInjector.observableSchedulers())
                .subscribe(poiData -> loadWithCurrentTime(section, poiData),
                        throwable -> Logger.log(Logger.Level.DEBUG, TAG, "bind failed " + throwable));
    }

    public void bind(PoiData poi, AppSection section, Date now) {
        Logger.log(Logger.Level.DEBUG, TAG, "bind " + poi.getPoiId());
        // Uses the caller's date and FLYING distance mode rather than the current time and REAL
        // mode.
        loadWith(poi, PoiToolbarLayout.DistanceMode.FLYING, section, now);
    }

    private void openDetailOnClick(PoiData poi, AppSection section, View v) {
        PoiDetailActivity.start(getContext(), poi.getPoiId(), section);
        // Clicking close after starting the detail screen runs whatever close listener was set, so
        // the drawer closes just as it would on a tap of its close button.
        close.performClick();
    }

    private void loadWith(PoiData poi, PoiToolbarLayout.DistanceMode mode, AppSection section, Date now) {
        Logger.log(Logger.Level.DEBUG, TAG, "loadWith " + poi.getPoiId());
        this.poi = poi;
        TourType tourType = poi.getTourType();

        // Picture, icon, title and description
        PicassoInjector.picassoSafeLoad(poi.getPicture()).fit().centerCrop().into(picture);
        // The icon comes from the tour type and the poi's tags and is drawn in the SELECTED state;
        // when getIconText is non-empty, PoiIcon draws that text in place of the icon.
        badge.setImageDrawable(PoiIcon.poiIcon(tourType.iconFor(poi.getTags()), PoiIcon.Shape.BADGE, PoiIcon.State.SELECTED)
                .withText(poi.getIconText()).create());
        title.setText(HtmlUtils.htmlToSpanned(poi.getTitle()));
        description.setText(HtmlUtils.htmlToSpanned(poi.getSubtitle()));

        // Must run after this.poi is set, because updateStatus reads the field rather than a
        // parameter.
        updateStatus();
        String duration = poi.getDurationString();
        // The duration line is hidden when the string is null or empty.
        nextShowInfo.setVisibility(!TextUtils.isEmpty(duration) ? VISIBLE : GONE);
        nextShowInfo.setText(duration);

        // Sessions and tags are exclusive: tags show only when sessionsLayout.bind reports no
        // sessions for the given date.
        boolean hasSessions = sessionsLayout.bind(poi, now);
        sessionsLayout.setVisibility(hasSessions ? VISIBLE : GONE);

        tagsLayout.bind(poi, PoiTagsLayout.LayoutMode.MINI);
        tagsLayout.setVisibility(!hasSessions ? VISIBLE : GONE);

        toolbar.loadWithPoi(poi, PoiToolbarLayout.LayoutMode.FULL, mode);

        // Replaces any earlier click listener and captures this poi and section, so a tap on the
        // card opens the detail screen for the poi bound last.
        setOnClickListener(v -> openDetailOnClick(poi, section, v));
    }

    private void loadWithCurrentTime(AppSection section, PoiData poi) {
        // The current time comes from a Calendar created with the French locale.
        loadWith(poi, PoiToolbarLayout.DistanceMode.REAL, section, Calendar.getInstance(Locale.FRANCE).getTime());
    }

    private void updateStatus() {
        Logger.log(Logger.Level.DEBUG, TAG, "updateStatus");
        if (poi == null) return;
        Pair<? extends CharSequence, Float> status = poi.getStatus();
        // status.first is the text and status.second the crowd level; a null level hides the crowd
        // bar after updating it with 0.
        nextShowStatus.setVisibility(!TextUtils.isEmpty(status.first) ? VISIBLE : GONE);
        nextShowStatus.setText(status.first);
        crowdBar.update(status.second != null ? status.second : 0);
        crowdBar.setVisibility(status.second != null ? VISIBLE : GONE);
    }

    public void release() {
        Logger.log(Logger.Level.DEBUG, TAG, "release");
        // The receiver registered in the constructor stays registered until this runs, so the
        // owner must call it when discarding the view.
        BroadcastUtils.unregister(crowdUpdatedReceiver);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        Logger.log(Logger.Level.DEBUG, TAG, "setOnCloseClickListener");
        close.setOnClickListener(listener);
    }

    public void setOnRouteClickListener(@NonNull OnClickListener listener) {
        Logger.log(Logger.Level.DEBUG, TAG, "setOnRouteClickListener");
        // Route listeners, the route icon and route updates are all forwarded to the toolbar,
        // which owns the route button.
        toolbar.setOnRouteClickListener(listener);
    }

    public void setRouteButtonIcon(@DrawableRes int icon) {
        toolbar.setRouteButtonIcon(icon);
    }

    public void setOnRouteLoadedListener(@NonNull PoiToolbarLayout.OnRouteLoadedListener listener) {
        Logger.log(Logger.Level.DEBUG, TAG, "setOnRouteLoadedListener");
        toolbar.setOnRouteLoadedListener(listener);
    }

    public void updateRoute() {
        Logger.log(Logger.Level.DEBUG, TAG, "updateRoute");
        toolbar.updateRoute();
    }
}
