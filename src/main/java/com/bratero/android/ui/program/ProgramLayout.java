/*
 * Draws one day's shows as a horizontally scrollable, pinch-zoomable time grid. Each show gets a
 * schedule row with one bar per session and a matching title overlay row at the same index. Every
 * x position is START_OFFSET_WIDTH_PX plus minutes since 09:00 times minuteWidthPx(). Because
 * minuteWidthPx() depends on scaleFactor, the ruler, the rows, the time line and the marker are
 * all rebuilt or moved after a zoom. loadProgram fills both row containers, then refresh()
 * recolours the rows, moves the "now" line and syncs the bookmark and visited icons. Attaching to
 * a window starts two timers and two broadcast receivers, and detaching stops them.
 */
package com.bratero.android.ui.program;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.NestedScrollView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratero.android.R;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.core.data.api.program.SessionStatus;
import com.bratero.android.core.data.api.program.Show;
import com.bratero.android.core.data.crowd.CrowdData;
import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.injectors.ComparatorInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.bookmarks.BookmarksRepository;
import com.bratero.android.core.repositories.bookmarks.BroadcastingBookmarksRepository;
import com.bratero.android.core.repositories.visited.BroadcastingVisitedRepository;
import com.bratero.android.core.repositories.visited.VisitedRepository;
import com.bratero.android.ui.common.poi.PoiDrawerView;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.DateUtils;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;
import io.calvaza.android.utils.injectors.ApplicationInjector;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;

import rx.Observable;
import rx.Subscription;

/**
 * The touch listeners set in the constructor and in loadTimeMarker consume events directly and
 * never call performClick, so the ClickableViewAccessibility lint warning is suppressed for the
 * whole class.
 */
@SuppressLint("ClickableViewAccessibility")
public class ProgramLayout extends RelativeLayout {

	/**
	 * Log tag passed to every Logger call in this class.
	 */
	private static final String TAG = ProgramLayout.class.getSimpleName();

	//##############################################################################################
	// Animation
	//##############################################################################################

	private static final int ANIM_DURATION_MS = 250;

	//##############################################################################################
	// Dimensions
	//##############################################################################################

	private static final float MINUTE_DP_WIDTH = 1.0f;
	/**
	 * Width of the blank area to the left of the first minute of the ruler. Every bar, the time
	 * line and the marker add it, so 09:00 sits at this x. It is converted from dp once, when the
	 * class loads.
	 */
	private static final int START_OFFSET_WIDTH_PX = DimensionUtils.dpToPx(208.0f);

	/**
	 * Zoom bounds that scaleFactor is clamped to. At 3.0 each minute is 3 dp wide, so one hour
	 * spans 180 dp.
	 */
	private static final float SCALE_FACTOR_MIN = 1.0f;
	private static final float SCALE_FACTOR_MAX = 3.0f;

	//##############################################################################################
	// Time
	//##############################################################################################

	@Nullable
	private Subscription timerSubscription;
	/**
	 * 100 ms ticker that keeps the marker label current. It is created on attach and unsubscribed
	 * on detach.
	 */
	@Nullable
	private Subscription timerMarkerSubscription;

	/**
	 * Day being shown. loadProgram sets it, and refreshState, refreshTimeIndicator and the drawer
	 * binding read it. While it is null, no states are computed and the time line stays hidden.
	 */
	private Date day;

	//##############################################################################################
	// Views
	//##############################################################################################

	@NonNull
	private final NestedScrollView scheduleScroller;

	/**
	 * Children are schedule rows tagged with Pair<Show, PoiData>. Row i here and row i in
	 * overlaysContainer describe the same show, and setState relies on that pairing by index.
	 */
	@NonNull
	private final LinearLayout scheduleContainer;

	/**
	 * Vertical scroller for the overlay column. overlayAt adds its scrollY to map a tap to a row.
	 */
	@NonNull
	private final NestedScrollView overlaysScroller;

	/**
	 * Children are overlay rows tagged with the poi id String, which refreshBookmarks and
	 * refreshVisited read back.
	 */
	@NonNull
	private final LinearLayout overlaysContainer;

	/**
	 * Its scrollX converts between the marker's on-screen translation and an x position on the
	 * ruler content.
	 */
	@NonNull
	private final HorizontalScrollView timeScroller;

	/**
	 * Moved only through translationX. refreshTimeMarker turns its translation back into a time,
	 * and positionMarkerAt and clampMarkerPosition do the reverse.
	 */
	@NonNull
	private final View marker;

	/**
	 * Shows the HH:mm time under the marker.
	 */
	@NonNull
	private final TextView markerText;

	/**
	 * Drag handle. The touch listener set in loadTimeMarker moves the marker by the finger's x
	 * within the handle.
	 */
	@NonNull
	private final View markerHandle;

	/**
	 * Dimming layer behind the drawer. It fades to 0.77 alpha on open, and tapping it closes the
	 * drawer.
	 */
	@NonNull
	private final View drawerShadow;

	/**
	 * Rebuilt by every loadPoiDrawer call, so its layout follows the current orientation.
	 */
	@Nullable
	private PoiDrawerView poiDrawerView;

	/**
	 * Popup that hosts poiDrawerView. It is replaced together with the view on each loadPoiDrawer
	 * call.
	 */
	@Nullable
	private PopupWindow poiDrawerPopup;

	/**
	 * The selected position maps to ProgramFilter.values()[position], and ProgramFilter.index()
	 * sets the selection, so the adapter order must match the enum order.
	 */
	@NonNull
	private final AppCompatSpinner filterSpinner;

	/**
	 * Optional host hook. Swipe-to-refresh is switched off while the marker handle is being
	 * dragged.
	 */
	@Nullable
	private ProgramSwipeRefreshCallback swipeRefreshCallback;

	//##############################################################################################
	// Receivers
	//##############################################################################################

	/**
	 * Used to refresh the bookmarks information when updated
	 */
	private final BroadcastReceiver bookmarksUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs after the bookmarks repository broadcasts a change and re-reads the like state
			// of every overlay row.
			refreshBookmarks();
		}
	};

	/**
	 * Used to refresh the visited information when updated
	 */
	private final BroadcastReceiver visitedUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs after the visited repository broadcasts a change and re-reads the check state
			// of every overlay row.
			refreshVisited();
		}
	};

	//##############################################################################################
	// State
	//##############################################################################################

	private float scaleFactor = SCALE_FACTOR_MIN;
	/**
	 * Total ruler width in px, computed by loadTimer and applied to each new schedule row and its
	 * session container. The constructor calls loadTimer before any row exists, so rows never see
	 * the initial 0.
	 */
	private int rowWidth = 0;

	//##############################################################################################
	// Gesture detection
	//##############################################################################################

	/**
	 * Called when zoom in/out so that the ruler is expanded
	 */
	private final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(ApplicationInjector.applicationContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {

		// Scale at the start of the pinch. onScale and onScaleEnd compare against it to tell
		// whether the clamped zoom actually changed.
		private float oldScaleFactor;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			Logger.log(Logger.Level.DEBUG, TAG, "onScale " + detector.getScaleFactor());
			// Multiplies by the step factor, then clamps. For example, 2.8 × 1.2 = 3.36, which is
			// clamped to 3.0.
			scaleFactor *= detector.getScaleFactor();
			scaleFactor = Math.max(scaleFactor, SCALE_FACTOR_MIN);
			scaleFactor = Math.min(scaleFactor, SCALE_FACTOR_MAX);
			// Compares with the value at gesture start, not the previous step. Once the zoom has
			// moved, every later step clears and rebuilds the ruler, even if clamping keeps the
			// value the same.
			if (scaleFactor != oldScaleFactor) {
				// Clear and reload the ruler at each change
				clear();
				loadTimer();
				loadTimeMarker();
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Logger.log(Logger.Level.DEBUG, TAG, "onScaleBegin scale:" + scaleFactor);
			oldScaleFactor = scaleFactor;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Logger.log(Logger.Level.DEBUG, TAG, "onScaleEnd old:" + oldScaleFactor + " new:" + scaleFactor);
			// loadTimer runs before loadProgram so that rowWidth and the minute width match the
			// new scale when rows are inflated. loadProgram delivers its rows asynchronously and
			// refreshes again through addShowsAndRefresh.
			if (scaleFactor != oldScaleFactor) {
				// Reload content
				loadTimer();
				loadProgram(day, true);
				refresh();
				center();
			}
		}
	});

	/**
	 * Called when clicking
	 */
	private final GestureDetectorCompat programGestureDetector = new GestureDetectorCompat(ApplicationInjector.applicationContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Finds the overlay row under the tap's y, taking the header height and vertical
			// scroll into account.
			View topView = overlayAt(e.getY());
			if (topView == null) {
				// A tap outside every row, or above the header line, closes the drawer.
				closePoiDrawer();
			} else {
				// Replays the tap as a down/up pair on the row, at the tap's x and the row's
				// vertical middle. The row's own click listener, or a like or check button under
				// that x, then reacts as if touched directly.
				long downTime = SystemClock.uptimeMillis();
				long eventTime = SystemClock.uptimeMillis();
				topView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, e.getX(), topView.getHeight() / 2, 0));
				topView.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, e.getX(), topView.getHeight() / 2, 0));
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Claims the down event so this detector reports the gesture as handled.
			return true;
		}
	});

	/**
	 * Set by applyOrientation. It decides the drawer's size, animation and gravity in
	 * loadPoiDrawer and bindAndShowPoiDrawer.
	 */
	private boolean isLandscape = false;

	public ProgramLayout(Context context, AttributeSet attrs) {
		// Delegates to the three-argument constructor with no default style attribute.
		this(context, attrs, 0);
		Logger.log(Logger.Level.DEBUG, TAG, "ProgramLayout");
	}

	//##############################################################################################
	// Initialization
	//##############################################################################################

	public ProgramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Logger.log(Logger.Level.DEBUG, TAG, "ProgramLayout");

		// Inflates the layout into this view. All the findViewById calls below depend on it.
		LayoutInflater.from(context).inflate(R.layout.program_layout, this);

		scheduleScroller = findViewById(R.id.program_schedules_scroller);
		scheduleContainer = findViewById(R.id.program_schedules_container);
		overlaysScroller = findViewById(R.id.program_overlays_scroller);
		overlaysContainer = findViewById(R.id.program_overlays_container);
		timeScroller = findViewById(R.id.program_scroller);
		// Updates the marker label while the ruler scrolls beneath the marker. Returning false
		// lets the scroller still handle the touch.
		timeScroller.setOnTouchListener((view, event) -> {
			refreshTimeMarker();
			return false;
		});

		// Builds the ruler first, so rowWidth is set before any row or marker position is
		// computed.
		loadTimer();

		marker = findViewById(R.id.program_time_marker);
		markerText = findViewById(R.id.program_time_marker_text);
		markerHandle = findViewById(R.id.program_time_marker_handle);

		loadTimeMarker();

		drawerShadow = findViewById(R.id.program_layout_shadow);
		drawerShadow.setOnClickListener(v -> {
			closePoiDrawer();
		});

		// Creates the drawer up front, so closePoiDrawer and onDetachedFromWindow have a popup to
		// dismiss even if nothing was ever opened.
		loadPoiDrawer();
		filterSpinner = findViewById(R.id.program_filter);
		filterSpinner.setAdapter(new ProgramFilterAdapter(getContext()));

		// A single transparent interceptor gets every touch and feeds the same event to both
		// vertical scrollers, the horizontal scroller and the pinch detector, so all three move
		// together. Tap detection and the marker refresh are skipped during a pinch, so a pinch is
		// not taken as a tap. Returning true consumes every event here.
		findViewById(R.id.program_overlay_touch_interceptor).setOnTouchListener((view, event) -> {
			timeScroller.onTouchEvent(event);
			overlaysScroller.onTouchEvent(event);
			scheduleScroller.onTouchEvent(event);
			scaleGestureDetector.onTouchEvent(event);
			if (!scaleGestureDetector.isInProgress()) {
				programGestureDetector.onTouchEvent(event);

				refreshTimeMarker();
			}

			return true;
		});
	}

	//##############################################################################################
	// Lifecycle
	//##############################################################################################

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.log(Logger.Level.DEBUG, TAG, "onAttachedToWindow");

		// Fires immediately and then every 30 s to recompute row states and the time line. Ticks
		// are dropped if the subscriber falls behind. An error is reported to Crashlytics and ends
		// the stream.
		timerSubscription = Observable.interval(0, 30, TimeUnit.SECONDS)
				.onBackpressureDrop()
				.compose(RxInjector.observableSchedulers())
				.subscribe(tick -> refresh(), throwable -> FirebaseCrashlytics.getInstance().recordException(throwable));

		// Fires every 100 ms to keep the marker label correct. Errors are reported the same way
		// and end this stream too.
		timerMarkerSubscription = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
				.onBackpressureDrop()
				.compose(RxInjector.observableSchedulers())
				.subscribe(tick -> refreshMarkerOnTick(tick), ProgramLayout::recordMarkerTimerError);

		// Bookmark and visited changes made anywhere reach these receivers, which update the row
		// icons.
		BroadcastUtils.register(BroadcastingBookmarksRepository.ACTION_BOOKMARKS_UPDATED, bookmarksUpdatedReceiver);
		BroadcastUtils.register(BroadcastingVisitedRepository.ACTION_VISITED_UPDATED, visitedUpdatedReceiver);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.log(Logger.Level.DEBUG, TAG, "onDetachedFromWindow");

		// Undoes the work of onAttachedToWindow and the constructor: releases the drawer, closes
		// the popup, stops both timers and unregisters both receivers.
		poiDrawerView.release();
		poiDrawerPopup.dismiss();
		timerSubscription.unsubscribe();
		timerMarkerSubscription.unsubscribe();

		BroadcastUtils.unregister(bookmarksUpdatedReceiver);
		BroadcastUtils.unregister(visitedUpdatedReceiver);
	}

	//##############################################################################################
	// Configuration
	//##############################################################################################

	public void applyOrientation(final int orientation) {
		// The orientation is stored before the drawer closes. The next openPoiDrawer rebuilds the
		// drawer with the new size, and loadTimeMarker re-clamps the marker to the new width.
		final boolean isLandscapeNew = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		isLandscape = isLandscapeNew;
		Logger.log(Logger.Level.DEBUG, TAG, "applyOrientation " + (isLandscapeNew ? "LANDSCAPE" : "PORTRAIT"));
		closePoiDrawer();
		loadTimeMarker();
	}

	//##############################################################################################
	// Actions
	//##############################################################################################

	/**
	 * Load the layout
	 *
	 * @param showToScroll center on the current time instead of scrolling to the start
	 */
	public void loadProgram(Date day, boolean showToScroll) {
		Logger.log(Logger.Level.DEBUG, TAG, "loadProgram");
		// The day is stored before the null check, so later refreshes use it even when no program
		// is available yet.
		this.day = day;
		Program program = RepositoriesInjector.programRepository().getProgram();
		if (program == null) {
			// Without a program, the existing rows stay as they are.
			return;
		}
		ProgramFilter currentFilter = RepositoriesInjector.programRepository().getProgramFilter();
		// Shows the stored filter. The listener below writes any user choice back to the
		// repository, and onNothingSelected falls back to ALL.
		filterSpinner.setSelection(currentFilter.index());
		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				RepositoriesInjector.programRepository().setProgramFilter(ProgramFilter.values()[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				RepositoriesInjector.programRepository().setProgramFilter(ProgramFilter.ALL);
			}
		});
		// Rows are cleared at once, and the new rows appear only when the asynchronous chain below
		// completes.
		scheduleContainer.removeAllViews();
		overlaysContainer.removeAllViews();
		// Pairs each show of the day with its light POI and drops the pair when the POI is null or
		// its tour type is not SHOWS. It then sorts with the day's comparator and collects
		// everything into one list before adding rows. An empty list adds no rows, but refresh
		// still runs. Errors are reported to Crashlytics.
		program.getShowsFor(this.day)
				.flatMap(show -> RepositoriesInjector.poiDataRepository().getLightPoi(show.calvazaId)
						.map(poiData -> Pair.create(show, poiData))
						.filter(pair -> pair.second != null && pair.second.getTourType() == TourType.SHOWS))
				.sorted(ComparatorInjector.programItemComparator(this.day))
				.toList()
				.compose(RxInjector.observableSchedulers())
				.subscribe(shows -> addShowsAndRefresh(showToScroll, shows), throwable -> FirebaseCrashlytics.getInstance().recordException(throwable));
	}

	public void scrollToStart() {
		Logger.log(Logger.Level.DEBUG, TAG, "scrollToStart");
		// Posted so the scroll happens after pending layout.
		timeScroller.post(this::scrollTimeToZero);
	}

	public void center() {
		Logger.log(Logger.Level.DEBUG, TAG, "center");
		// Waits 100 ms, then scrolls so the time line is near the left edge and puts the marker on
		// it.
		postDelayed(this::scrollToTimeLine, 100);
	}

	/**
	 * Clear all children views
	 */
	public void clear() {
		Logger.log(Logger.Level.DEBUG, TAG, "clear");
		scheduleContainer.removeAllViews();
		overlaysContainer.removeAllViews();
		// refresh() and refreshTimeMarker make the line and marker visible again.
		hideTimeMarker();
		hideTimeIndicator();
	}

	private void openPoiDrawer(@NonNull PoiData data) {
		Logger.log(Logger.Level.DEBUG, TAG, "openPoiDrawer");
		// Rebuilds the drawer on every open so it matches the current orientation. The shadow
		// fades in over 250 ms while the full POI loads, and the drawer is shown only once the
		// data arrives.
		loadPoiDrawer();
		drawerShadow.setVisibility(VISIBLE);
		ObjectAnimator.ofFloat(drawerShadow, "alpha", 0.77f).setDuration(ANIM_DURATION_MS).start();
		RepositoriesInjector.poiDataRepository().getFullPoi(data.getPoiId())
				.compose(RxInjector.observableSchedulers())
				.subscribe(poiData -> bindAndShowPoiDrawer(poiData), throwable -> FirebaseCrashlytics.getInstance().recordException(throwable));
	}

	public void closePoiDrawer() {
		Logger.log(Logger.Level.DEBUG, TAG, "closePoiDrawer");
		// Fades the shadow out and sets it to GONE when the fade ends, so it stops catching
		// clicks. The popup itself is dismissed immediately, without waiting for the fade.
		ObjectAnimator animator = ObjectAnimator.ofFloat(drawerShadow, "alpha", 0.0f);
		animator.setDuration(ANIM_DURATION_MS);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				drawerShadow.setVisibility(GONE);
			}
		});
		animator.start();
		poiDrawerPopup.dismiss();
	}

	//##############################################################################################
	// Content
	//##############################################################################################

	private void addShowsAndRefresh(boolean showToScroll, List<Pair<Show, PoiData>> shows) {
		// Rows are added in sorted order, so index i in both containers refers to the same show.
		for (Pair<Show, PoiData> pair : shows) {
			addShow(pair.first, pair.second);
		}
		refresh();

		// Waits 200 ms so the new rows can lay out before scrolling. center() then adds its own
		// 100 ms delay.
		if (showToScroll) {
			postDelayed(this::center, 200);
		} else {
			postDelayed(this::scrollToStart, 200);
		}
	}

	private void addShow(final @NonNull Show show, final @NonNull PoiData poiData) {
		Logger.log(Logger.Level.DEBUG, TAG, "addShow");
		addScheduleView(show, poiData);
		addOverlayView(poiData);
	}

	private void addScheduleView(final @NonNull Show show, final @NonNull PoiData poiData) {
		Logger.log(Logger.Level.DEBUG, TAG, "addScheduleView");
		int rowBackgroundColor;
		View scheduleView = LayoutInflater.from(getContext()).inflate(R.layout.program_item_schedule, scheduleContainer, false);
		ViewGroup.LayoutParams params = scheduleView.getLayoutParams();
		params.width = rowWidth;
		scheduleView.setLayoutParams(params);
		// Alternates colours using the child count before insertion: rows 0, 2, 4 get the
		// secondary colour and rows 1, 3 the primary. addOverlayView uses the same rule, so paired
		// rows share a colour.
		if (scheduleContainer.getChildCount() % 2 == 0) {
			rowBackgroundColor = R.color.brandSecondary;
		} else {
			rowBackgroundColor = R.color.brandPrimary;
		}
		scheduleView.setBackgroundResource(rowBackgroundColor);
		// The session container spans the whole ruler, so bars placed far to the right by their
		// margins still fit.
		RelativeLayout sessionContainer = scheduleView.findViewById(R.id.program_item_sessions_container);
		ViewGroup.LayoutParams sessionContainerParams = sessionContainer.getLayoutParams();
		sessionContainerParams.width = rowWidth;
		sessionContainer.setLayoutParams(sessionContainerParams);
		addSessionsTo(sessionContainer, show);

		View timeShadow = scheduleView.findViewById(R.id.program_item_time_shadow);
		ViewGroup.LayoutParams timeShadowParams = timeShadow.getLayoutParams();
		// The time shadow starts empty, and refreshTimeIndicator widens it up to the now line.
		timeShadowParams.width = 0;
		timeShadow.setLayoutParams(timeShadowParams);

		// refreshState reads this tag back to compute the row's state.
		scheduleView.setTag(Pair.create(show, poiData));
		scheduleContainer.addView(scheduleView);
	}

	private void addOverlayView(@NonNull PoiData poiData) {
		Logger.log(Logger.Level.DEBUG, TAG, "addOverlayView");
		int rowBackgroundColor;
		ViewGroup overlayRow = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.program_item_overlay, overlaysContainer, false);
		// Synthetic taps from programGestureDetector end up here and open the drawer for this POI.
		overlayRow.setOnClickListener(v -> openPoiDrawer(poiData));

		TextView itemTitle = overlayRow.findViewById(R.id.program_item_title);
		// The title is HTML and is converted to a styled span.
		itemTitle.setText(HtmlUtils.htmlToSpanned(poiData.getTitle()));

		if (overlaysContainer.getChildCount() % 2 == 0) {
			rowBackgroundColor = R.color.brandSecondary;
		} else {
			rowBackgroundColor = R.color.brandPrimary;
		}
		View titleContainer = overlayRow.findViewById(R.id.program_item_title_container);
		titleContainer.setBackgroundColor(getResources().getColor(rowBackgroundColor));
		// Both toggles only change the repository. The icons update when the repository's
		// broadcast reaches the receivers.
		overlayRow.findViewById(R.id.program_item_like).setOnClickListener(v -> bookmarkToggle(poiData, v));
		overlayRow.findViewById(R.id.program_item_check).setOnClickListener(v -> visitedToggle(poiData, v));
		// Tag read by refreshBookmarks and refreshVisited.
		overlayRow.setTag(poiData.getPoiId());
		overlaysContainer.addView(overlayRow);
	}

	private void addSessionsTo(final @NonNull RelativeLayout sessionContainer, final @NonNull Show show) {
		Logger.log(Logger.Level.DEBUG, TAG, "addSessionsTo");
		for (Session session : show.sessions) {
			// A session with a null or blank end takes the show's durationInMinutes string, parsed
			// as an integer. Other sessions compute their own length.
			final int duration = (session.end == null || session.end.trim().length() == 0) ? Integer.parseInt(show.durationInMinutes) : session.durationInMinutes();
			// Minutes from 09:00. If minuteWidthPx() returns 2, a 10:30–11:15 session has offset
			// 90 and duration 45, so it gets a left margin of 180 + START_OFFSET_WIDTH_PX and a
			// width of 90.
			final int offset = session.minutesSince("0900");
			View sessionView = new View(getContext());
			sessionView.setBackgroundResource(R.color.brandQuarternary);
			// setState finds the highlighted bar by comparing this tag with equals.
			sessionView.setTag(session);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(duration * minuteWidthPx(), ViewGroup.LayoutParams.MATCH_PARENT);
			params.setMargins(offset * minuteWidthPx() + START_OFFSET_WIDTH_PX, 0, 0, 0);
			sessionContainer.addView(sessionView, params);
		}
	}

	//##############################################################################################
	// Refresh
	//##############################################################################################

	private void refresh() {
		Logger.log(Logger.Level.DEBUG, TAG, "refresh");
		// Locale.FRANCE affects only calendar conventions; the time zone is still the device
		// default.
		Date now = Calendar.getInstance(Locale.FRANCE).getTime();
		// State first, then the time line position, marker label and icons. Each step works on the
		// rows already present.
		refreshState(now);
		refreshTimeIndicator(now);
		refreshTimeMarker();
		refreshBookmarks();
		refreshVisited();
	}

	private void refreshState(final @NonNull Date now) {
		Logger.log(Logger.Level.DEBUG, TAG, "refreshState");
		// With no day, or a day after tomorrow's midnight, row colours are left unchanged.
		if (day == null || day.after(DateUtils.tomorrowMidnight())) {
			return;
		}
		for (int i = 0; i < scheduleContainer.getChildCount(); i++) {
			ViewGroup itemView = (ViewGroup) scheduleContainer.getChildAt(i);
			//noinspection unchecked
			Pair<Show, PoiData> tag = (Pair<Show, PoiData>) itemView.getTag();
			Show show = tag.first;
			PoiData poiData = tag.second;
			// No upcoming or current session gives state -1, which hides the tab and resets every
			// bar.
			Session session = show.getFirstOrCurrentAfter(now);
			if (session == null) {
				setState(i, poiData, null, -1, null, false);
			} else {
				final CrowdData data = ManagerInjector.crowdManager().getFor(show.calvazaId, session);
				// A session counts as full if its status says so or live crowd data reports 100 or
				// more.
				final boolean isFull = session.status == SessionStatus.FULL || (data != null && data.getCrowd() >= 100);
				final boolean openedEnded = session.end == null || session.end.trim().length() == 0;
				// onGoing is true once the start time has passed. isOpened below is true only
				// before the start, when the opening time has already passed.
				final boolean onGoing = session.startDate().before(now);
				final boolean isAnimation = poiData.isAnimation();
				final boolean isOpened = !onGoing && session.openingDate().before(now);
				final boolean isCrowdOpened = session.crowdOpeningDate().before(now);
				// The first matching branch wins. State 0 shows the POI status, 1 the ongoing
				// text, 3 the animation-ongoing text, and -1 hides the tab. For example, a session
				// with an end time that has already started gets 0, while an open-ended one that
				// is still opening gets 0 if not full and 1 if full. This first branch passes
				// false, so crowd text is not shown for it.
				if (openedEnded && onGoing && !isAnimation) {
					setState(i, poiData, session, 1, data, false);
				} else if (openedEnded && isOpened && !isFull) {
					setState(i, poiData, session, 0, data, isCrowdOpened);
				}  else if (openedEnded && isOpened) {
					setState(i, poiData, session, 1, data, isCrowdOpened);
				} else if (!openedEnded && onGoing) {
					setState(i, poiData, session, 0, data, isCrowdOpened);
				} else if (isAnimation && onGoing) {
					setState(i, poiData, session, 3, data, isCrowdOpened);
				} else if (!openedEnded && isFull) {
					setState(i, poiData, session, 1, data, isCrowdOpened);
				} else if (isCrowdOpened && isFull) {
					setState(i, poiData, session, 1, data, isCrowdOpened);
				}
					else {
					// No case matched, so the tab is hidden but crowd text may still apply inside
					// setState.
					setState(i, poiData, session, -1, data, isCrowdOpened);
				}
			}
		}
	}

	/**
	 * Set the state of the item
	 *
	 * @param index        the position
	 * @param poiData      a poi to get status
	 * @param state        item state
	 * @param crowdData    to get crowd information
	 * @param afterWaiting whether crowd information may be shown
	 */
	@SuppressWarnings({"deprecation", "RedundantIfStatement"})
	private void setState(int index, PoiData poiData, Session session, int state, @Nullable CrowdData crowdData, boolean afterWaiting) {
		Logger.log(Logger.Level.DEBUG, TAG, "setState " + index + " " + state);
		// Local state codes. Only 0, 1 and 3 show the tab; every other value hides it.
		final int POSITIVE_PRIMARY = 0;
		final int POSITIVE_SECONDARY = 1;
		final int NEGATIVE_PRIMARY = 2;
		final int IMMERSIVE_SECONDARY = 3;

		final boolean showTab;
		if (state == POSITIVE_PRIMARY || state == POSITIVE_SECONDARY || state == IMMERSIVE_SECONDARY) {
			showTab = true;
		} else {
			showTab = false;
		}

		// Crowd text is only considered when crowd data exists for the session.
		final boolean liveCrowd = crowdData != null;

		final ViewGroup overlayView = (ViewGroup) overlaysContainer.getChildAt(index);
		final AppCompatTextView accessView = overlayView.findViewById(R.id.program_item_access);
		accessView.setVisibility(showTab ? VISIBLE : GONE);
		// State 0 uses the POI's own status label. The other states use fixed "ongoing" texts,
		// with a separate text for state 3.
		if (state == POSITIVE_PRIMARY) {
			accessView.setText(poiData.getStatus().first);
		} else {
			String accessText;
			if(state == NEGATIVE_PRIMARY) { accessText = CalvazaUi.calvazaUiRetriever().getText("program.status.ongoing");}
			else if(state ==IMMERSIVE_SECONDARY){accessText = CalvazaUi.calvazaUiRetriever().getText("program.status.animation.ongoing");}
			else {accessText = CalvazaUi.calvazaUiRetriever().getText("program.status.ongoing");}


			accessView.setText(accessText);
		}

		// Accent used for the text and for the highlighted bar: secondary for states 0 and 3,
		// primary otherwise.
		int darkBackgroundColor = 0;
		if (state == POSITIVE_PRIMARY || state == IMMERSIVE_SECONDARY) {
			darkBackgroundColor = R.color.brandSecondaryAccent;
		} else {
			darkBackgroundColor = R.color.brandPrimaryAccent;
		}

		// Crowd information overrides the state text. An immersive session with a non-"0" waiting
		// time puts that time in place of "%@", so "15" turns the placeholder into 15. Otherwise,
		// a crowd below 100 that is non-empty and not "0" replaces "%@%". Either way the tab
		// becomes visible, even for state -1, and uses the secondary accent.
		if(liveCrowd && crowdData.isImmersive() && !TextUtils.isEmpty(crowdData.crowd) && !crowdData.waitingTime.equals("0") && afterWaiting ) {
			String accessText = CalvazaUi.calvazaUiRetriever().getText("detail.schedule.next.session.waiting.time");
			if (TextUtils.isEmpty(crowdData.waitingTime)) {
				accessText = accessText.replace("%@", "0");
			} else {
				accessText = accessText.replace("%@", crowdData.waitingTime);
			}
			if (afterWaiting) {
				accessView.setVisibility(VISIBLE);
			}
			darkBackgroundColor = R.color.brandSecondaryAccent;
			accessView.setText(accessText);
		}

		else if (liveCrowd && crowdData.getCrowd() < 100 && !TextUtils.isEmpty(crowdData.crowd) && !crowdData.crowd.equals("0") && afterWaiting) {
			String accessText = CalvazaUi.calvazaUiRetriever().getText("detail.schedule.next.session.affluence");
			accessText = accessText.replace("%@%", crowdData.crowd);
			if (afterWaiting) {
				accessView.setVisibility(VISIBLE);
			}
			darkBackgroundColor = R.color.brandSecondaryAccent;
			accessView.setText(accessText);
		}

		// Applied last, so a crowd override also changes the colour.
		accessView.setTextColor(getResources().getColor(darkBackgroundColor));

		// Only the bar whose tag equals the chosen session is recoloured, and only for states that
		// show a tab. Every other bar gets the normal colour back.
		final ViewGroup scheduleView = (ViewGroup) scheduleContainer.getChildAt(index);
		RelativeLayout sessionContainer = scheduleView.findViewById(R.id.program_item_sessions_container);
		for (int i = 0; i < sessionContainer.getChildCount(); i++) {
			View view = sessionContainer.getChildAt(i);
			Session tag = (Session) view.getTag();
			// A bar is highlighted only if it is tagged with the chosen session and the state
			// shows a tab; every other bar returns to the base colour.
			if (session != null && showTab && session.equals(tag)) {
				view.setBackgroundResource(darkBackgroundColor);
			} else {
				view.setBackgroundResource(R.color.brandQuarternary);
			}
		}
	}

	private void refreshTimeIndicator(final @NonNull Date now) {
		Logger.log(Logger.Level.DEBUG, TAG, "refreshTimeIndicator");
		// The line is shown for any day up to tomorrow's midnight, including past days.
		boolean displayTimeline = (day != null && day.before(DateUtils.tomorrowMidnight()));
		View timeIndicatorView = findViewById(R.id.program_time_line);
		if (!displayTimeline) {
			timeIndicatorView.setVisibility(GONE);
			return;
		}
		timeIndicatorView.setVisibility(VISIBLE);
		Calendar calendar = Calendar.getInstance(Locale.FRANCE);
		calendar.setTime(now);
		// Minutes since 09:00. At 14:25 this gives 5 × 60 + 25 = 325, so with a minute width of 2
		// px the line sits at START_OFFSET_WIDTH_PX + 650. Times before 09:00 are negative and put
		// the line left of the offset.
		int minutesSinceStart = (calendar.get(Calendar.HOUR_OF_DAY) - Integer.parseInt("09"))
				* 60 + (calendar.get(Calendar.MINUTE) - Integer.parseInt("00"));
		float x = START_OFFSET_WIDTH_PX + minutesSinceStart * minuteWidthPx();
		timeIndicatorView.setTranslationX(x);

		for (int i = 0; i < scheduleContainer.getChildCount(); i++) {
			ViewGroup scheduleItem = (ViewGroup) scheduleContainer.getChildAt(i);
			View timeShadowView = scheduleItem.findViewById(R.id.program_item_time_shadow);
			ViewGroup.LayoutParams params = timeShadowView.getLayoutParams();
			// Each row's shadow is widened to the line's x, covering the part of the row before
			// now.
			params.width = (int) x;
			timeShadowView.setLayoutParams(params);
			timeShadowView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Check for bookmarks and update items accordingly
	 */
	private void refreshBookmarks() {
		BookmarksRepository bookmarksRepository = RepositoriesInjector.bookmarksRepository();
		ProgramFilter filter = RepositoriesInjector.programRepository().getProgramFilter();
		int childCount = overlaysContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = overlaysContainer.getChildAt(i);
			View likeView = view.findViewById(R.id.program_item_like);
			String poiId = (String) view.getTag();
			// The like icon is selected when the POI is bookmarked. It is hidden under the CHECKED
			// and UNCHECKED filters, where the check icon is shown instead.
			likeView.setSelected(bookmarksRepository.isBookmarked(poiId));
			if(filter == ProgramFilter.CHECKED || filter == ProgramFilter.UNCHECKED) {
				likeView.setVisibility(GONE);
			} else {
				likeView.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Check for visited and update items accordingly
	 */
	private void refreshVisited() {
		VisitedRepository visitedRepository = RepositoriesInjector.visitedRepository();
		ProgramFilter filter = RepositoriesInjector.programRepository().getProgramFilter();
		int childCount = overlaysContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = overlaysContainer.getChildAt(i);
			View checkView = view.findViewById(R.id.program_item_check);
			String poiId = (String) view.getTag();
			checkView.setSelected(visitedRepository.isVisited(poiId));
			// The check icon follows the opposite rule to the like icon, so each filter shows
			// exactly one of the two.
			if(filter == ProgramFilter.CHECKED || filter == ProgramFilter.UNCHECKED) {
				checkView.setVisibility(VISIBLE);
			} else {
				checkView.setVisibility(GONE);
			}

		}
	}

	//##############################################################################################
	// Time indicator
	//##############################################################################################

	@Nullable
	private View overlayAt(float y) {
		// Converts a y inside the interceptor to a position in the overlay list by removing the
		// header height and adding the scroll. It then adds up row heights until one reaches past
		// that point. With a header of 40, a scroll of 100 and y = 60, the position is 120; rows
		// 50 tall reach 50, 100 and 150, so the third row is returned.
		float currentTop = getResources().getDimensionPixelSize(R.dimen.program_line_height);
		int scrollY = overlaysScroller.getScrollY();
		float toScroll = y + scrollY - currentTop;
		if (toScroll < 0) {
			return null;
		}
		int childCount = overlaysContainer.getChildCount();
		int childTop = 0;
		for (int i = 0; i < childCount; i++) {
			View child = overlaysContainer.getChildAt(i);
			childTop += child.getHeight();
			if (childTop > toScroll) {
				return child;
			}
		}
		return null;
	}

	private void refreshMarkerOnTick(Long tick) {
		// The tick count is ignored; only the marker label is recomputed.
		refreshTimeMarker();
	}
	private static void recordMarkerTimerError(final Throwable throwable) {
		FirebaseCrashlytics.getInstance().recordException(throwable);
	}

	//##############################################################################################
	// Popup
	//##############################################################################################

	private void bindAndShowPoiDrawer(final @NonNull PoiData poiData) {
		// Binds the full POI for the program section and the shown day, then anchors the popup to
		// the end edge in landscape or the bottom edge in portrait.
		poiDrawerView.bind(poiData, AppSection.PROGRAM, day);
		poiDrawerPopup.showAtLocation(this, isLandscape ? Gravity.END : Gravity.BOTTOM, 0, 0);
	}

	private void loadPoiDrawer() {
		Logger.log(Logger.Level.DEBUG, TAG, "loadPoiDrawer");
		// Landscape uses a 432 dp wide, full-height side panel. Portrait uses a full-width panel
		// that wraps its content.
		int width = isLandscape ? DimensionUtils.dpToPx(432.0f) : ViewGroup.LayoutParams.MATCH_PARENT;
		int height = !isLandscape ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
		poiDrawerView = new PoiDrawerView(getContext(), isLandscape);
		// The close and route buttons both close the drawer, which also fades out the shadow.
		poiDrawerView.setOnCloseClickListener(v -> closePoiDrawer());
		poiDrawerView.setOnRouteClickListener(v -> closePoiDrawer());
		poiDrawerPopup = new PopupWindow(poiDrawerView, width, height);
		poiDrawerPopup.setAnimationStyle(isLandscape ? R.style.Anim_SlideInOutFromRight : R.style.Anim_PullUpPushDown);
	}

	public void setSwipeRefreshCallback(@Nullable ProgramSwipeRefreshCallback swipeRefreshCallback) {
		this.swipeRefreshCallback = swipeRefreshCallback;
	}

	//##############################################################################################
	// Callback
	//##############################################################################################

	public interface ProgramSwipeRefreshCallback {
		void setSwipeRefreshEnabled(boolean enabled);
	}

	private void scrollTimeToZero() {
		timeScroller.scrollTo(0, 0);
	}

	private void clampMarkerPosition(int barsPosition) {
		// Converts a ruler x to a marker translation, then clamps it between START_OFFSET_WIDTH_PX
		// and 48 dp from the right edge, so the marker stays on screen.
		float markerPosX = barsPosition - timeScroller.getScrollX() - DimensionUtils.dpToPx(24);
		markerPosX = markerPosX + DimensionUtils.dpToPx(2);
		markerPosX = Math.max(markerPosX, START_OFFSET_WIDTH_PX);
		markerPosX = Math.min(markerPosX, getWidth() - DimensionUtils.dpToPx(48));
		marker.setTranslationX(markerPosX);
	}

	private void positionMarkerAt(int barsPosition) {
		View marker = this.marker;
		// The same conversion as clampMarkerPosition, without clamping. refreshTimeMarker inverts
		// it, so the label shows the time at barsPosition.
		int BarsPosition = barsPosition - timeScroller.getScrollX() - DimensionUtils.dpToPx(24);
		float markerPosX = DimensionUtils.dpToPx(2);
		markerPosX = BarsPosition + markerPosX;
		marker.setTranslationX(markerPosX);
	}

	private void scrollTimeToPosition(int barsPosition) {
		// Scrolls so the given x appears 30 minutes' width to the right of the offset. With x =
		// START_OFFSET_WIDTH_PX + 650 and 2 px per minute, scrollX becomes 590 and the line lands
		// at START_OFFSET_WIDTH_PX + 60 on screen.
		timeScroller.scrollTo(barsPosition - 30 * minuteWidthPx() - START_OFFSET_WIDTH_PX, 0);
	}

	private void scrollToTimeLine() {
		// Reads the position refreshTimeIndicator gave the line. Both posts run in order on the
		// scroller's queue, so the marker is placed using the scroll just applied.
		float timeLine = findViewById(R.id.program_time_line).getTranslationX();
		final int lineX = Math.round(timeLine);
		timeScroller.post(() -> scrollTimeToPosition(lineX));
		timeScroller.post(() -> positionMarkerAt(lineX));
	}

	private void loadTimeMarker() {
		Logger.log(Logger.Level.DEBUG, TAG, "loadTimeMarker");
		float timeLine = findViewById(R.id.program_time_line).getTranslationX();
		final int lineX = Math.round(timeLine);
		// Posted so that getWidth() and the scroll position are known after layout.
		timeScroller.post(() -> clampMarkerPosition(lineX));
		refreshTimeMarker();

		// Each touch on the handle shifts the marker by the finger's x within the handle, clamped
		// to the same bounds as clampMarkerPosition. Swipe refresh is turned off on down and back
		// on at up or cancel. Returning true keeps the whole gesture on the handle.
		markerHandle.setOnTouchListener(((v, event) -> {
			// Disable swipe refresh while the marker is dragged
			if(swipeRefreshCallback != null) {
				switch(event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						swipeRefreshCallback.setSwipeRefreshEnabled(false);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						swipeRefreshCallback.setSwipeRefreshEnabled(true);
						break;
				}
			}
			final float width = getWidth();
			final float x = event.getX();
			float markerPosX = Math.min(Math.max(marker.getTranslationX() + x, START_OFFSET_WIDTH_PX), width - DimensionUtils.dpToPx(48));
			marker.setTranslationX(markerPosX);
			return true;
		}));
	}

	//##############################################################################################
	// Time Scale
	//##############################################################################################

	/**
	 * Inflate and set value to time item
	 */
	private View createTimeView(LayoutInflater inflater, ViewGroup container, String text) {
		Logger.log(Logger.Level.DEBUG, TAG, "createTimeView");
		View view = inflater.inflate(R.layout.program_time_item, container, false);
		// An empty or null label produces a blank spacer with its divider hidden.
		if (TextUtils.isEmpty(text)) {
			view.findViewById(R.id.program_time_item_label).setVisibility(GONE);
			view.findViewById(R.id.program_time_item_divider).setVisibility(GONE);
		} else {
			TextView textView = view.findViewById(R.id.program_time_item_label);
			textView.setText(text);
		}
		return view;
	}

	/**
	 * Load the time ruler
	 */
	private void loadTimer() {
		// Builds the ruler from a START_OFFSET_WIDTH_PX spacer, a half-hour spacer, an optional
		// "10:00" hour cell, hour cells for 11:00 through 23:00, and a closing half-hour spacer.
		// With 2 px per minute, rowWidth comes to START_OFFSET_WIDTH_PX + 1800 when isEspagne is
		// false and + 1680 when it is true.
		boolean isEspagne = BuildUtils.isEspana();
		Logger.log(Logger.Level.DEBUG, TAG, "loadTimer");
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout container = findViewById(R.id.program_time_container);
		container.removeAllViews();
		// Read once from the current scale, so a zoom requires calling this again.
		final int minuteWidth = minuteWidthPx();
		final int halfHourWidth = minuteWidth * 30;
		final int hourWidth = minuteWidth * 60;

		LinearLayout.LayoutParams halfHourParams = new LinearLayout.LayoutParams(halfHourWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams hourParams = new LinearLayout.LayoutParams(hourWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		// Initialize the first value
		int width = START_OFFSET_WIDTH_PX;
		container.addView(createTimeView(inflater, container, null), new LinearLayout.LayoutParams(START_OFFSET_WIDTH_PX, ViewGroup.LayoutParams.MATCH_PARENT));
		if (!isEspagne) {
			// First value is different from others
			container.addView(createTimeView(inflater, container, null), halfHourParams);
			width += halfHourWidth;
			container.addView(createTimeView(inflater, container, "10:00"), hourParams);
			width += hourWidth;
		} else {
			// First value is not the same as others
			container.addView(createTimeView(inflater, container, null), halfHourParams);
			width += halfHourWidth;
		}
		// Adds 13 labelled cells, "11:00" through "23:00".
		for (int i = 11; i <= 23; ++i) {
			container.addView(createTimeView(inflater, container, i + ":00"), hourParams);
			width += hourWidth;
		}
		container.addView(createTimeView(inflater, container, null), halfHourParams);
		width += halfHourWidth;
		// Only rows inflated from now on get this width; existing rows keep their old one until
		// reloaded.
		rowWidth = width;
	}

	private int minuteWidthPx() {
		// scaleFactor dp per minute converted to px. At scale 1.5 a minute is 1.5 dp.
		return DimensionUtils.dpToPx(scaleFactor * MINUTE_DP_WIDTH);
	}

	/**
	 * Hide time line indicator
	 */
	private void hideTimeIndicator() {
		Logger.log(Logger.Level.DEBUG, TAG, "hideTimeIndicator");
		View timeLine = findViewById(R.id.program_time_line);
		timeLine.setVisibility(GONE);
	}

	private void hideTimeMarker() {
		Logger.log(Logger.Level.DEBUG, TAG, "hideTimeMarker");
		marker.setVisibility(GONE);
	}

	private void refreshTimeMarker() {
		// Inverts positionMarkerAt to get a ruler x, then turns it into minutes from 09:00 today.
		// A ruler x of START_OFFSET_WIDTH_PX + 650 at 2 px per minute gives 325 minutes, shown as
		// 14:25. The marker is also made visible again after clear().
		float markerPosX = marker.getTranslationX() + DimensionUtils.dpToPx(24);
		markerPosX = markerPosX - DimensionUtils.dpToPx(2) + timeScroller.getScrollX();
		Calendar calendar = Calendar.getInstance(Locale.FRANCE);
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt("09"));
		calendar.set(Calendar.MINUTE, Integer.parseInt("00"));
		int minutesSinceStart = Math.round((markerPosX - START_OFFSET_WIDTH_PX) / minuteWidthPx());
		calendar.add(Calendar.MINUTE, minutesSinceStart);

		FastDateFormat dateFormat = FastDateFormat.getInstance("HH:mm");
		String time = dateFormat.format(calendar.getTime());
		markerText.setText(time);
		marker.setVisibility(VISIBLE);
	}

	private static void bookmarkToggle(@NonNull PoiData poiData, @NonNull View view) {
		// Flips the bookmark for this POI in the repository; the icon changes through the
		// broadcast receiver.
		String poiId = poiData.getPoiId();
		BookmarksRepository bookmarksRepository = RepositoriesInjector.bookmarksRepository();
		if (bookmarksRepository.isBookmarked(poiId)) {
			bookmarksRepository.removeBookmark(poiId);
		} else {
			bookmarksRepository.addBookmark(poiId);
		}
	}
	private static void visitedToggle(@NonNull PoiData poiData, @NonNull View view) {
		// Flips the visited flag for this POI in the repository; the icon changes through the
		// broadcast receiver.
		String poiId = poiData.getPoiId();
		VisitedRepository visitedRepository = RepositoriesInjector.visitedRepository();
		if (visitedRepository.isVisited(poiId)) {
			visitedRepository.removeVisited(poiId);
		} else {
			visitedRepository.addVisited(poiId);
		}
	}


}
