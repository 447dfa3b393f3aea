/*
 * Custom FrameLayout that hosts a map inside a map_wrapper container and lays its own zoom,
 * locate, track and untrack buttons over it. Construction reads the layout and animator resources
 * from XML attributes, inflates the layout and binds the buttons. initWith then subscribes to a
 * MapViewProvider and shows a loading view. On success it swaps the NO_OP MapView for the
 * delivered one and gives it markers and KML; until then, every forwarded map call reaches NO_OP
 * and does nothing. Showing and hiding the controls runs all their animators together and notifies
 * a controls listener.
 */
package io.calvaza.android.map;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;

import io.calvaza.android.map.listeners.CompositeMapWrapperListener;
import io.calvaza.android.map.listeners.TogglingLocateButtonMapListener;
import io.calvaza.android.map.models.MapObjects;
import io.calvaza.android.map.models.MapRoute;
import io.calvaza.android.map.models.Marker;
import com.bratero.android.utils.async.NoOpSubscription;
import io.calvaza.android.utils.ViewUtils;

import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MapWrapperView extends FrameLayout {

	/**
	 * Starts false, so the controls begin shown; it guards showControls and hideControls against
	 * repeating a transition.
	 */
	private boolean areControlsHidden;
	/**
	 * Each button gets its own in and out animator, because an Animator has a single target.
	 */
	private Animator controlsLocateMeAnimatorIn;
	private Animator controlsLocateMeAnimatorOut;
	private Animator controlsTrackMeAnimatorIn;
	private Animator controlsTrackMeAnimatorOut;
	private Animator controlsUntrackMeAnimatorIn;
	private Animator controlsUntrackMeAnimatorOut;
	private Animator controlsZoomInAnimatorIn;
	private Animator controlsZoomInAnimatorOut;
	private Animator controlsZoomOutAnimatorIn;
	private Animator controlsZoomOutAnimatorOut;
	@Nullable
	private View errorView;
	private int layoutResId;
	@Nullable
	private View loadingView;
	private ViewGroup mapWrapper;
	@NonNull
	private MapView mapView = MapView.NO_OP;
	@NonNull
	private MapWrapperControlsListener controlsListener = MapWrapperControlsListener.NO_OP;
	@Nullable
	private View trackMeButton;
	@Nullable
	private View untrackMeButton;
	@NonNull
	private Subscription subscription = new NoOpSubscription();

	public MapWrapperView(final Context context) {
		this(context, null);
	}

	public MapWrapperView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapWrapperView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// pullAttributes must run first: constructView inflates layoutResId and sets targets on
		// the animators it loads, which would still be null otherwise.
		pullAttributes(context, attrs, defStyleAttr);
		constructView(context);
	}

	private void constructView(final Context context) {
		inflate(context, layoutResId, this);

		mapWrapper = findViewById(R.id.map_wrapper);
		// Only map_wrapper is checked; the button, loading and error ids are looked up without a
		// check.
		if (mapWrapper == null) {
			throw new RuntimeException("MapView layout needs a ViewGroup with map_wrapper as id to work...");
		}

		final View zoomInButton = findViewById(R.id.map_zoom_in_button);
		controlsZoomInAnimatorIn.setTarget(zoomInButton);
		controlsZoomInAnimatorOut.setTarget(zoomInButton);

		final View zoomOutButton = findViewById(R.id.map_zoom_out_button);
		controlsZoomOutAnimatorIn.setTarget(zoomOutButton);
		controlsZoomOutAnimatorOut.setTarget(zoomOutButton);

		final View locateMeButton = findViewById(R.id.map_locate_me_button);
		controlsLocateMeAnimatorIn.setTarget(locateMeButton);
		controlsLocateMeAnimatorOut.setTarget(locateMeButton);

		trackMeButton = findViewById(R.id.map_track_me_button);
		controlsTrackMeAnimatorIn.setTarget(trackMeButton);
		controlsTrackMeAnimatorOut.setTarget(trackMeButton);

		untrackMeButton = findViewById(R.id.map_untrack_me_button);
		controlsUntrackMeAnimatorIn.setTarget(untrackMeButton);
		controlsUntrackMeAnimatorOut.setTarget(untrackMeButton);

		ViewUtils.setOnClickListener(zoomInButton, new MapWrapperView.ZoomInClickListener());
		ViewUtils.setOnClickListener(zoomOutButton, new MapWrapperView.ZoomOutClickListener());
		// Reads CalvazaMap's static setting, so CalvazaMap.initialize must run before this view is
		// built; before that it reads false and the locate button is shown instead.
		if (CalvazaMap.isTrackingEnabled()) {
			ViewUtils.setVisibility(locateMeButton, GONE);
			ViewUtils.setVisibility(trackMeButton, VISIBLE);
			ViewUtils.setVisibility(untrackMeButton, GONE);
			// One listener serves both buttons and tells them apart by view identity.
			final MapWrapperView.TrackMeClickListener listener = new MapWrapperView.TrackMeClickListener();
			ViewUtils.setOnClickListener(trackMeButton, listener);
			ViewUtils.setOnClickListener(untrackMeButton, listener);
		}
		else {
			ViewUtils.setVisibility(locateMeButton, VISIBLE);
			ViewUtils.setVisibility(trackMeButton, GONE);
			ViewUtils.setVisibility(untrackMeButton, GONE);
			ViewUtils.setOnClickListener(locateMeButton, new MapWrapperView.LocateMeClickListener());
		}

		loadingView = findViewById(R.id.map_loading_view);
		errorView = findViewById(R.id.map_error_view);
	}

	private Animator pullAnimator(final TypedArray attributes,
	                              final @StyleableRes int attrIndex,
	                              final @AnimatorRes int defaultRes) {
		// Falls back to the default resource when the attribute is absent. Each call inflates a
		// fresh Animator, so the five buttons read from the same attribute still get separate
		// instances.
		final int resource = attributes.getResourceId(attrIndex, defaultRes);
		return AnimatorInflater.loadAnimator(getContext(), resource);
	}

	private void pullAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		// Uses a default style resource of 0. The TypedArray is recycled at the end, after all
		// values have been read.
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MapWrapperView, defStyleAttr, 0);

		layoutResId = attributes.getResourceId(R.styleable.MapWrapperView_mapLayout, R.layout.view_map_default);

		controlsZoomInAnimatorIn = pullAnimator(attributes, R.styleable.MapWrapperView_mapControl_AnimatorIn, R.animator.controls_in_default);
		controlsZoomOutAnimatorIn = pullAnimator(attributes, R.styleable.MapWrapperView_mapControl_AnimatorIn, R.animator.controls_in_default);
		controlsLocateMeAnimatorIn = pullAnimator(attributes, R.styleable.MapWrapperView_mapControl_AnimatorIn, R.animator.controls_in_default);

		controlsTrackMeAnimatorIn = pullAnimator(attributes, R.styleable.MapWrapperView_mapControl_AnimatorIn, R.animator.controls_in_default);
		controlsUntrackMeAnimatorIn = pullAnimator(attributes, R.styleable.MapWrapperView_mapControl_AnimatorIn, R.animator.controls_in_default);

		controlsZoomInAnimatorOut = pullAnimator(attributes, R.styleable.MapWrapperView_mapControl_AnimatorOut, R.animator.controls_out_default);
		controlsZoomOutAnimatorOut = pullAnimator(attributes, R.styleable.MapWrapperView_mapControl_AnimatorOut, R.animator.controls_out_default);
		controlsLocateMeAnimatorOut = pullAnimator(attributes, R.styleable.MapWrapperView_mapControl_AnimatorOut, R.animator.controls_out_default);

		controlsTrackMeAnimatorOut = pullAnimator(attributes, R.styleable.MapWrapperView_mapControl_AnimatorOut, R.animator.controls_out_default);
		controlsUntrackMeAnimatorOut = pullAnimator(attributes, R.styleable.MapWrapperView_mapControl_AnimatorOut, R.animator.controls_out_default);

		attributes.recycle();
	}

	public void clearMarkerFocus() {
		mapView.clearMarkerFocus();
	}

	public void clearRoute() {
		mapView.clearRoute();
	}

	public void displayRoute(@NonNull final List<MapRoute> mapRoute) {
		mapView.displayRoute(mapRoute);
	}

	public MapView getMapView() {
		return mapView;
	}

	public boolean hasMarkerFocused() {
		return mapView.hasMarkerFocused();
	}

	public void hideControls() {
		// Repeated calls while hidden do nothing, so the animation is not restarted and the
		// listener hears only one notification per transition.
		if (!areControlsHidden) {
			areControlsHidden = true;
			final AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(controlsZoomInAnimatorOut,
			                         controlsZoomOutAnimatorOut,
			                         controlsLocateMeAnimatorOut,
			                         controlsTrackMeAnimatorOut,
			                         controlsUntrackMeAnimatorOut);
			animatorSet.start();
			// The listener is notified as soon as the animation starts, not when it finishes.
			controlsListener.onControlsHidden();
		}
	}

	public void initWith(final @NonNull List<Marker> markers,
	                     final @NonNull MapViewProvider mapViewProvider,
	                     final @Nullable Runnable onReadyRunnable) {
		// Wraps the markers in a MapObjects that holds nothing else.
		initWith(MapObjects.Builder.mapObjects().withMarkers(markers).build(), mapViewProvider, onReadyRunnable);
	}

	public void initWith(final @NonNull MapObjects mapObjects,
	                     final @NonNull MapViewProvider mapViewProvider,
	                     final @Nullable Runnable onReadyRunnable) {
		// Cancels any pending provider subscription and removes the previous map's views, so
		// calling initWith again does not attach two maps. The mapView field keeps its old value
		// until the new map arrives.
		subscription.unsubscribe();
		mapWrapper.removeAllViews();

		ViewUtils.setVisibility(loadingView, VISIBLE);
		ViewUtils.setVisibility(errorView, GONE);

		// On success the loading view is hidden and the map is stored, attached, then given
		// markers and KML before onReadyRunnable runs. On error the error view is shown and
		// mapView is left unchanged.
		subscription = mapViewProvider.get(getContext())
				.subscribe(new Action1<MapView>() {
					@Override
					public void call(final MapView mapView) {
						ViewUtils.setVisibility(loadingView, GONE);

						MapWrapperView.this.mapView = mapView;
						MapWrapperView.this.mapView.attachTo(MapWrapperView.this, mapWrapper);
						MapWrapperView.this.mapView.setMarkers(mapObjects.getMarkers());
						MapWrapperView.this.mapView.setKml(mapObjects.getKmlUris());

						if (onReadyRunnable != null) {
							onReadyRunnable.run();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(final Throwable throwable) {
						ViewUtils.setVisibility(loadingView, GONE);
						ViewUtils.setVisibility(errorView, VISIBLE);
					}
				});
	}

	public boolean isTrackingUserLocation() {
		return mapView.isTrackingUserLocation();
	}

	public void moveTo(final String markerId) {
		mapView.moveTo(markerId);
	}

	public void moveTo(List<String> markerIds) {
		mapView.moveTo(markerIds);
	}

	public void setControlsListener(final @NonNull MapWrapperControlsListener controlsListener) {
		this.controlsListener = controlsListener;
	}

	public void setFocusOn(final String markerId) {
		setFocusOn(Collections.singletonList(markerId));
	}

	public void setFocusOn(final List<String> markerIds) {
		mapView.setFocusOn(markerIds);
	}

	public void setListener(@NonNull MapWrapperListener mapWrapperListener) {
		// With tracking enabled, the caller's listener is combined with one that switches the
		// track and untrack buttons.
		if (CalvazaMap.isTrackingEnabled()) {
			mapWrapperListener = CompositeMapWrapperListener.compositeMapWrapperListener(mapWrapperListener,
			                                                                             new TogglingLocateButtonMapListener(trackMeButton,
			                                                                                                                 untrackMeButton));
		}
		// Goes to whichever map is current; if called before initWith delivers a map, it reaches
		// NO_OP and is dropped, so call it from onReadyRunnable or later.
		this.mapView.setListener(mapWrapperListener);
		// Called right away, whether or not a real map is attached.
		mapWrapperListener.onMapAttached(this);
	}

	public void showControls() {
		if (areControlsHidden) {
			areControlsHidden = false;
			final AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(controlsZoomInAnimatorIn,
			                         controlsZoomOutAnimatorIn,
			                         controlsLocateMeAnimatorIn,
			                         controlsTrackMeAnimatorIn,
			                         controlsUntrackMeAnimatorIn);
			animatorSet.start();
			controlsListener.onControlsDisplayed();
		}
	}

	public void toggleControlsVisibility() {
		if (areControlsHidden) {
			showControls();
		}
		else {
			hideControls();
		}
	}

	public void trackUserLocation(final boolean track) {
		// Toggles only on a mismatch: for example, track = true while already tracking does
		// nothing.
		if (mapView.isTrackingUserLocation() != track) {
			mapView.toggleUserLocationTracking();
		}
	}

	public void zoomToFit(final double top, final double left, final double bottom, final double right) {
		mapView.zoomToFit(top, left, bottom, right);
	}

	public void zoomToFit() {
		mapView.zoomToFit();
	}

	/**
	 * Reads mapView at click time, so clicks reach whichever map is current, or NO_OP before one
	 * is ready.
	 */
	public class LocateMeClickListener implements OnClickListener {
		private LocateMeClickListener() {
		}

		@Override
		public void onClick(final View v) {
			mapView.moveToUserLocation();
		}
	}

	public class TrackMeClickListener implements OnClickListener {
		private TrackMeClickListener() {
		}

		@Override
		public void onClick(final View v) {
			// After toggling, swaps which button shows: a click on track shows untrack, and a
			// click on untrack shows track.
			mapView.toggleUserLocationTracking();

			if (v == trackMeButton) {
				ViewUtils.setVisibility(untrackMeButton, VISIBLE);
				ViewUtils.setVisibility(trackMeButton, GONE);
			}
			else {
				ViewUtils.setVisibility(trackMeButton, VISIBLE);
				ViewUtils.setVisibility(untrackMeButton, GONE);
			}
		}
	}

	/**
	 * Like the other click listeners, it has a private constructor and is created only in
	 * constructView.
	 */
	public class ZoomInClickListener implements OnClickListener {
		private ZoomInClickListener() {
		}

		@Override
		public void onClick(final View v) {
			mapView.zoomIn();
		}
	}

	public class ZoomOutClickListener implements OnClickListener {
		private ZoomOutClickListener() {
		}

		@Override
		public void onClick(final View v) {
			mapView.zoomOut();
		}
	}
}
