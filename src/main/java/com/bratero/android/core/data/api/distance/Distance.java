/*
 * Gson-mapped parallel arrays of distances in kilometres and times in seconds.
 */
package com.bratero.android.core.data.api.distance;

import com.google.gson.annotations.SerializedName;

public class Distance {

    @SerializedName("distance")
    public double []distanceInKilometers;

    @SerializedName("time")
    public double [] timeInSeconds;
}
