/*
 * Describes a route line for the map: its points, colour and width, plus optional start and end
 * markers. All of these are set through the nested Builder and read through getters. The builder
 * starts with black and width 7.5, while the points and both markers stay null unless set. build
 * copies the builder's current values into final fields.
 */
package io.calvaza.android.map.models;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.osmdroid.util.GeoPoint;

/**
 * Value holder class for a route visible on the map, including the start and end markers.
 */
public final class MapRoute {

    private final Marker endMarker;
    private final List<GeoPoint> points;
    private final int routeColor;
    private final float routeWith;
    private final Marker startMarker;

    public Marker getEndMarker() {
        return endMarker;
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    public int getRouteColor() {
        return routeColor;
    }

    public float getRouteWith() {
        return routeWith;
    }

    public Marker getStartMarker() {
        return startMarker;
    }

    @SuppressWarnings("unused")
    private MapRoute() {
        routeColor = 0;
        routeWith = 0f;
        points = Collections.emptyList();
        startMarker = null;
        endMarker = null;
    }

    /**
     * Values are read once at build time, so changing the builder afterwards affects only later
     * builds. The list is kept as passed, not copied.
     */
    private MapRoute(@NotNull Builder builder) {
        routeColor = builder.routeColor;
        routeWith = builder.routeWidth;
        points = builder.points;
        startMarker = builder.startMarker;
        endMarker = builder.endMarker;
    }

    public static class Builder {

        /**
         * parseColor on a six-digit hex string yields a fully opaque colour, here black.
         */
        private int routeColor = Color.parseColor("#000000");
        private float routeWidth = 7.5f;
        /**
         * No default here, so getPoints returns null when withRoutePoints is never called.
         */
        private List<GeoPoint> points;
        private Marker startMarker;
        private Marker endMarker;

        public static Builder mapRoute() {
            return new Builder();
        }

        /**
         * A private constructor means builders come only from mapRoute().
         */
        private Builder() {
        }

        public MapRoute build() {
            return new MapRoute(this);
        }

        /**
         * The NotNull annotations are not checked here; a null argument is stored as it is.
         */
        public Builder withEndMarker(@NotNull Marker endMarker) {
            this.endMarker = endMarker;
            return this;
        }

        public Builder withRouteColor(int routeColor) {
            this.routeColor = routeColor;
            return this;
        }

        public Builder withRoutePoints(@NotNull List<GeoPoint> points) {
            this.points = points;
            return this;
        }

        public Builder withRouteWidth(float routeWidth) {
            this.routeWidth = routeWidth;
            return this;
        }

        public Builder withStartMarker(@NotNull Marker startMarker) {
            this.startMarker = startMarker;
            return this;
        }
    }
}
