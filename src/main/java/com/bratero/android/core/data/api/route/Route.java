/*
 * Gson-mapped route result that holds the total distance and time, plus ordered lists of
 * RoutePoints and RouteInstructions.
 */
package com.bratero.android.core.data.api.route;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Route
{
    @SerializedName("distance")
    public double distanceInKilometers;

    @SerializedName("time")
    public double timeInSeconds;

    @SerializedName("points")
    public List<RoutePoints> points;

    @SerializedName("instructions")
    public List<RouteInstructions> instructions;
}
