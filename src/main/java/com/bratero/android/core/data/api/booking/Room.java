/*
 * Gson model of one hotel room in a booking: its room type label and the number of adults and
 * children it holds.
 */
package com.bratero.android.core.data.api.booking;

import com.google.gson.annotations.SerializedName;

public class Room {

    // ===========================================================
    // Fields
    // ===========================================================

    @SerializedName("libelle_type_chambre")
    public String title;

    @SerializedName("nb_adulte")
    public int adultCount;

    @SerializedName("nb_enfant")
    public int childCount;

}
