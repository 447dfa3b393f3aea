/*
 * Latitude and longitude pair read by Gson from the keys lat and lng. Both static routePointsFrom
 * factories end in the two-argument constructor, one directly and one from an Android Location.
 */
package com.bratero.android.core.data.api.route;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RoutePoints
{
    public static RoutePoints routePointsFrom(double latitude, double longitude)
    {
        return new RoutePoints(latitude, longitude);
    }

    public static RoutePoints routePointsFrom(Location location)
    {
        // Only latitude and longitude are copied, and any other Location data is dropped.
        return routePointsFrom(location.getLatitude(), location.getLongitude());
    }

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    @NonNull
    @Override
    public String toString()
    {
        // For example, a point at 48.1 and -0.9 prints as {"lat":48.1,"lng":-0.9}.
        return "{" +
                "\"lat\":" + this.latitude +
                ",\"lng\":" + this.longitude +
                "}";
    }

    /**
     * An empty constructor lets Gson instantiate the class and then fill both fields.
     */
    @SuppressWarnings("unused")
    public RoutePoints()
    {
    }

    public RoutePoints(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
