/*
 * One route instruction read by Gson from the keys distance, heading, sign and text, with a
 * toString that writes a JSON-like summary.
 */
package com.bratero.android.core.data.api.route;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RouteInstructions
{
    @SerializedName("distance")
    public double distance;

    @SerializedName("heading")
    public double heading;

    @SerializedName("sign")
    public int sign;

    @SerializedName("text")
    public String text;

    @NonNull
    @Override
    public String toString()
    {
        // Leaves out sign, and does not quote text, so the output is not always valid JSON.
        return "{" +
                "\"distance\":" + this.distance +
                ",\"heading\":" + this.heading +
                ",\"text\":" + this.text +
                "}";
    }

    /**
     * An empty constructor lets Gson create the object before it sets the fields.
     */
    @SuppressWarnings("unused")
    public RouteInstructions()
    {
    }

    /**
     * Only distance, heading and text are set here, so sign stays at its default 0.
     */
    public RouteInstructions(double distance, double heading, String text)
    {
        this.distance = distance;
        this.heading = heading;
        this.text = text;
    }
}
