/*
 * osmdroid map view implementing the app's MapView contract. It shows markers, routes, KML
 * overlays and the user's location. It reports touches, map taps and marker taps to a
 * MapWrapperListener, always with the wrapper stored by attachTo. Markers are converted into
 * overlay items, loaded with their bitmaps and recorded in a repository, so id-based calls such as
 * focus and moveTo, as well as item taps, can map between ids, items and markers. Camera and focus
 * changes are posted to the view's message queue instead of running at once.
 */
package io.calvaza.android.map.views.osm;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.ListUtils;
import io.calvaza.android.map.MapWrapperListener;
import io.calvaza.android.map.MapWrapperView;
import io.calvaza.android.map.injectors.MarkerToOverlayItemConverterInjector;
import io.calvaza.android.map.listeners.NoOpMapWrapperListener;
import io.calvaza.android.map.models.MapRoute;
import io.calvaza.android.map.models.Marker;
import io.calvaza.android.map.repositories.InMemoryMarkerRepository;
import io.calvaza.android.map.repositories.MarkerRepository;
import com.bratero.android.utils.async.NoOpSubscription;
import io.calvaza.android.map.views.osm.factories.AndroidKmlOverlayFactory;
import io.calvaza.android.map.views.osm.factories.KmlOverlayFactory;
import io.calvaza.android.map.views.osm.overlay.MarkerOverlayItem;
import io.calvaza.android.map.views.osm.overlay.items.MultipleItemizedIconOverlay;
import io.calvaza.android.map.views.osm.overlay.items.SupportingRotationItemizedIconOverlay;
import io.calvaza.android.map.views.osm.overlay.location.UserLocationOverlay;
import com.bratero.android.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.Polyline;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public abstract class  AbsOsmMapView extends MapView implements
        io.calvaza.android.map.MapView,
        MultipleItemizedIconOverlay.OnItemGestureListener<OverlayItem>,
        MapEventsReceiver {

    /**
     * Turns domain markers into overlay items. Each item is then loaded with its default and
     * focused bitmaps before being added.
     */
    @NonNull private final Converter<Marker, MarkerOverlayItem> markerToOverlayItemConverter =
            MarkerToOverlayItemConverterInjector.markerToOverlayItemConverter();
    /**
     * Links marker ids, overlay items and markers. It is filled by setMarkers and displayRoute and
     * emptied only by setMarkers.
     */
    @NonNull private final MarkerRepository<OverlayItem> markerRepository =
            new InMemoryMarkerRepository<>();
    @NonNull private final KmlOverlayFactory kmlOverlayFactory =
            new AndroidKmlOverlayFactory();
    /**
     * KML overlays currently on the map, remembered so that the next completed setKml can remove
     * them.
     */
    @NonNull private final List<Overlay> kmlOverlays = new ArrayList<>();
    /**
     * No-op default, so touch and tap callbacks work before setListener is called.
     */
    @NonNull private MapWrapperListener listener = new NoOpMapWrapperListener();
    /**
     * Starts as a no-op, so the first setKml can unsubscribe without a null check.
     */
    @NonNull private Subscription kmlSubscription = new NoOpSubscription();

    /**
     * Set by attachTo and passed to every listener callback. It stays null until attachTo runs.
     */
    private MapWrapperView wrapper;

    @NonNull private final UserLocationOverlay myLocationOverlay;
    @NonNull private final MultipleItemizedIconOverlay<OverlayItem> overlay;
    /**
     * Null until the first displayRoute, and clearRoute returns early while it is null.
     */
    private List<Polyline> polylinesRoute;
    /**
     * Marker overlays created by displayRoute, one per call, all removed together by clearRoute.
     */
    @NonNull private final List<Overlay> routeMarkerOverlays = new ArrayList<>();

    public AbsOsmMapView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setMultiTouchControls(true);
        setBuiltInZoomControls(false);
        // A transparent loading background and grid lines mean no placeholder pattern is drawn
        // where tiles are still loading.
        getOverlayManager().getTilesOverlay().setLoadingBackgroundColor(android.graphics.Color.TRANSPARENT);
        getOverlayManager().getTilesOverlay().setLoadingLineColor(android.graphics.Color.TRANSPARENT);
        myLocationOverlay = new UserLocationOverlay(this);
        overlay = new SupportingRotationItemizedIconOverlay<>(new ArrayList<OverlayItem>(), this, getContext());
        // Order matters here. Overlays are drawn in list order and receive touches from the last
        // one backwards, so markers draw above the location overlay and get taps before the
        // map-events overlay.
        getOverlays().add(myLocationOverlay);
        getOverlays().add(new MapEventsOverlay(this));
        getOverlays().add(overlay);
    }

    @Override
    public void attachTo(@NonNull MapWrapperView view, @NonNull ViewGroup parent) {
        // The wrapper is stored before the view is added, so callbacks fired after attaching
        // already have it.
        this.wrapper = view;
        parent.addView(this);
    }

    @Override
    public void clearMarkerFocus() {
        // Posted to the view's queue, where the main overlay's focus is set to null and the map is
        // redrawn.
        post(new Runnable() {
            @Override
            public void run() {
                overlay.setFocus(null);
                invalidate();
            }
        });
    }

    @Override
    public void clearRoute() {
        if (polylinesRoute == null) return;
        // Removes the polylines and the start and end marker overlays added by displayRoute.
        for(Polyline pl : polylinesRoute) {
            getOverlays().remove(pl);
        }
        // routeMarkerOverlays is emptied after removal, so a later clearRoute does not try to
        // remove the same overlays again.
        getOverlays().removeAll(routeMarkerOverlays);
        routeMarkerOverlays.clear();
        invalidate();
    }

    @Override
    public void displayRoute(@NonNull List<MapRoute> routes) {

        ArrayList<MarkerOverlayItem> markersList = new ArrayList<>();
        // Replaced on every call, so clearRoute afterwards removes only the polylines from the
        // latest call.
        polylinesRoute = new ArrayList<>();

        for(MapRoute route : routes) {

            // Path
            Polyline polyline = new Polyline();
            Paint polyPaint = polyline.getPaint();
            // Round caps on the stroke ends of every route line.
            polyPaint.setStrokeCap(Paint.Cap.ROUND);
            polyline.setColor(route.getRouteColor());
            polyline.setWidth(route.getRouteWith());
            polyline.setPoints(route.getPoints());

            // Start marker
            if (route.getStartMarker() != null) {
                MarkerOverlayItem startOverlayItem = markerToOverlayItemConverter.convert(route.getStartMarker());
                startOverlayItem.load(this, route.getStartMarker().getDefaultMarker(), route.getStartMarker().getFocusedMarker());
                // Route start and end markers go into the repository, so taps and id lookups find
                // them like regular markers.
                markerRepository.put(route.getStartMarker(), startOverlayItem);
                markersList.add(startOverlayItem);
            }
            // End marker
            if (route.getEndMarker() != null) {
                MarkerOverlayItem endOverlayItem = markerToOverlayItemConverter.convert(route.getEndMarker());
                endOverlayItem.load(this, route.getEndMarker().getDefaultMarker(), route.getEndMarker().getFocusedMarker());
                markerRepository.put(route.getEndMarker(), endOverlayItem);
                markersList.add(endOverlayItem);
            }

            // Save polylines for futures deletions
            polylinesRoute.add(polyline);

            // Add path to map overlays
            getOverlays().add(polyline);

        }

        invalidate();

        // Add markers to map on a new overlay so they are placed over the paths
        MultipleItemizedIconOverlay<OverlayItem> overlay =
                new SupportingRotationItemizedIconOverlay<>(
                        new ArrayList<OverlayItem>(), this, getContext());
        getOverlays().add(overlay);
        routeMarkerOverlays.add(overlay);
        for (MarkerOverlayItem markerOverlayItem : markersList) {
            overlay.addItem(markerOverlayItem);
        }

    }

    @Override
    public boolean hasMarkerFocused() {
        // Only the main marker overlay's focus is checked, so route marker overlays are not
        // counted.
        return !overlay.getFocus().isEmpty();
    }

    @Override
    public boolean isTrackingUserLocation() {
        return myLocationOverlay.isFollowLocationEnabled();
    }

    @Override
    public void moveTo(@NonNull String markerId) {
        // The item is looked up now and animated later on the queue. An unknown id leaves the
        // camera where it is.
        final OverlayItem focusedItem = markerRepository.getTagOf(markerId);
        post(new Runnable() {
            @Override
            public void run() {
                if (focusedItem != null) {
                    IGeoPoint geoPoint = focusedItem.getPoint();
                    getController().animateTo(geoPoint);
                }
            }
        });
    }

    @Override
    public void toggleUserLocationTracking() {
        // Flips follow mode on the location overlay.
        if (myLocationOverlay.isFollowLocationEnabled()) {
            myLocationOverlay.disableFollowLocation();
        } else {
            myLocationOverlay.enableFollowLocation();
        }
    }

    @Override
    public void moveToUserLocation() {
        // The location is captured before posting and may be null, in which case the camera stays
        // put.
        final GeoPoint myLocation = myLocationOverlay.getMyLocation();
        post(new Runnable() {
            @Override
            public void run() {
                if (myLocation != null) {
                    getController().animateTo(myLocation);
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Location updates run only while the view is attached, enabled here and disabled in
        // onDetachedFromWindow.
        myLocationOverlay.enableMyLocation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        myLocationOverlay.disableMyLocation();
    }

    @Override
    public boolean onItemLongPress(int index, OverlayItem item) {
        // Returns false, so long presses on items are not handled here.
        return false;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState below. Zoom and center are
        // applied before the superclass state is restored.
        SavedState savedState = (SavedState) state;
        getController().setZoom(savedState.getZoom());
        getController().setCenter(savedState.getCenter());
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The center is saved as two doubles and the zoom as an int level, alongside the
        // superclass state.
        SavedState stateToSave = new SavedState(super.onSaveInstanceState());
        IGeoPoint currentCenter = getMapCenter();
        stateToSave.setCenterLatitude(currentCenter.getLatitude());
        stateToSave.setCenterLongitude(currentCenter.getLongitude());
        stateToSave.setZoom(getZoomLevel());
        return stateToSave;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch notifies the listener first and is then handled normally by the map.
        listener.onMapInteraction(wrapper);
        return super.onTouchEvent(event);
    }

    @Override
    public void setFocusOn(@NonNull List<String> markerIds) {
        // Ids without items are dropped. If none match, the current focus stays unchanged because
        // the posted block does nothing.
        final List<OverlayItem> focused = markerRepository.getTagOf(markerIds);
        post(new Runnable() {
            @Override
            public void run() {
                if (ListUtils.isNotEmpty(focused)) {
                    overlay.setFocus(focused);
                    invalidate();
                }
            }
        });
    }

    @Override
    public void setKml(@NonNull List<String> kmls) {
        // Any unfinished KML load is cancelled, so only the latest list can reach onCompleted.
        kmlSubscription.unsubscribe();
        kmlSubscription =
            Observable.from(kmls)
                .concatMap(new Func1<String, Observable<Overlay>>() {
                    @Override
                    public Observable<Overlay> call(String kml) {
                        return kmlOverlayFactory.create(AbsOsmMapView.this, kml);
                    }
                })
                .subscribe(new Subscriber<Overlay>() {

                    // Collected per call and applied only on completion. If loading fails, nothing
                    // is applied and the previous KML overlays stay.
                    private final List<Overlay> overlays = new ArrayList<Overlay>();

                    @Override
                    public void onCompleted() {
                        // The old KML overlays are swapped for the new ones at index 0, so KML
                        // draws below the location, events, marker and route overlays. kmlOverlays
                        // then records the new set for the next swap.
                        getOverlays().removeAll(kmlOverlays);
                        getOverlays().addAll(0, overlays);
                        invalidate();
                        kmlOverlays.clear();
                        kmlOverlays.addAll(overlays);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the overlays collected so far are not shown.
                        Log.e("KML", "unable to load kml", e);
                    }

                    @Override
                    public void onNext(Overlay overlay) {
                        overlays.add(overlay);
                    }
                });
    }

    @Override
    public void setListener(@NonNull MapWrapperListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMarkers(@NonNull List<Marker> markers) {
        // Replaces every marker. The repository and the main overlay are emptied first, so route
        // markers stay on screen in their own overlays but can no longer be found by id.
        markerRepository.clear();
        overlay.removeAllItems();
        for (Marker marker : markers) {
            MarkerOverlayItem markerOverlayItem = markerToOverlayItemConverter.convert(marker);
            markerOverlayItem.load(this, marker.getDefaultMarker(), marker.getFocusedMarker());
            markerRepository.put(marker, markerOverlayItem);
            overlay.addItem(markerOverlayItem);
        }
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint pGeoPoint) {
        // Returns false, so the tap is not consumed after the listener is told.
        listener.onMapClicked(wrapper);
        return false;
    }

    @Override
    public boolean onItemSingleTapUp(int index, OverlayItem item) {
        // Maps the tapped item back to its marker. For an item outside the repository the listener
        // gets null and the tap is not consumed.
        Marker marker = markerRepository.getMarkerOf(item);
        listener.onMarkerClicked(wrapper, marker);
        return marker != null;
    }

    @Override
    public void moveTo(@NonNull List<String> ids) {
        // Points are gathered now, and the camera move happens later on the queue. An empty match
        // list does nothing.
        final List<OverlayItem> items = markerRepository.getTagOf(ids);
        final List<IGeoPoint> points = new ArrayList<>();
        for (OverlayItem item : items) {
            points.add(item.getPoint());
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!items.isEmpty()) {
                    BoundingBox boundingBox = BoundingBox.fromGeoPoints(points);
                    // Jumps to maximum zoom, then fits the bounding box of the points with
                    // animation.
                    getController().setZoom(getMaxZoomLevel());
                    zoomToBoundingBox(boundingBox, true);
                }
            }
        });
    }

    @Override
    public void zoomIn() {
        getController().zoomIn();
    }

    @Override
    public void zoomOut() {
        getController().zoomOut();
    }

    @Override
    public void zoomToFit() {
        ArrayList<IGeoPoint> points = new ArrayList<>();
        // Fits every marker in the repository, including route markers added by displayRoute.
        for (OverlayItem item : markerRepository.getAllItems()) {
            points.add(item.getPoint());
        }
        zoomToFit(points);
    }

    @Override
    public void zoomToFit(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        ArrayList<IGeoPoint> points = new ArrayList<>();
        points.add(new GeoPoint(fromLatitude, fromLongitude));
        points.add(new GeoPoint(toLatitude, toLongitude));
        // Two corner points always take the bounding-box branch of the private zoomToFit.
        zoomToFit(points);
    }

    @Override
    public boolean longPressHelper(GeoPoint p) {
        return false;
    }

    /**
     * With two or more points, it fits their bounding box with 56 dp of padding and no animation.
     * With zero or one point, it zooms to the midpoint of the min and max levels, so 0 and 20 give
     * 10. It then centers on the single point if there is one. With no points only the zoom
     * changes.
     */
    private void zoomToFit(final List<IGeoPoint> points) {
        post(new Runnable() {
            @Override
            public void run() {
                if (points.size() > 1) {
                    getController().setZoom(getMaxZoomLevel());
                    BoundingBox boundingBox = BoundingBox.fromGeoPoints(points);
                    zoomToBoundingBox(boundingBox, false, DimensionUtils.dpToPx(56));
                }
                else {
                    // for 1 point
                    IMapController controller = getController();
                    double newZoomLevel = (getMinZoomLevel() + getMaxZoomLevel()) / 2.0;
                    controller.setZoom(newZoomLevel);
                    if (ListUtils.isNotEmpty(points)) {
                        controller.setCenter(points.get(0));
                    }
                }
            }
        });
    }

    /**
     * Adds the map center and zoom to the view's saved state. writeToParcel and the Parcel
     * constructor must use the same order after the superclass data: latitude, longitude, then
     * zoom.
     */
    public static class SavedState extends BaseSavedState {

        /**
         * Creator used by Android to rebuild the state from a Parcel through the private
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private double centerLatitude;
        private double centerLongitude;
        private int zoom;

        /**
         * Builds a new GeoPoint on each call from the stored coordinates.
         */
        public GeoPoint getCenter() {
            return new GeoPoint(centerLatitude, centerLongitude);
        }

        public int getZoom() {
            return zoom;
        }

        public void setCenterLatitude(double centerLatitude) {
            this.centerLatitude = centerLatitude;
        }

        public void setCenterLongitude(double centerLongitude) {
            this.centerLongitude = centerLongitude;
        }

        public void setZoom(int zoom) {
            this.zoom = zoom;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeDouble(centerLatitude);
            out.writeDouble(centerLongitude);
            out.writeInt(zoom);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            centerLatitude = in.readDouble();
            centerLongitude = in.readDouble();
            zoom = in.readInt();
        }
    }
}
