/*
 * Gson model of one shuttle ride: departure date and times, QR code, label, direction, seat label,
 * quantity, total price and id.
 */
package com.bratero.android.core.data.api.booking;

import com.google.gson.annotations.SerializedName;

public class ShuttleTrip {
    @SerializedName("date_depart")
    public String departureDate;

    @SerializedName("heure_depart")
    public String departureHour;

    @SerializedName("heure_arrivee")
    public String arrivalHour;

    @SerializedName("qrcode")
    public String qrCode;

    @SerializedName("libelle")
    public String title;

    @SerializedName("type_trajet")
    public TripType tripType;

    @SerializedName("libelle_place")
    public String placementTitle;

    @SerializedName("quantite")
    public int quantity;

    @SerializedName("prix_total")
    public int totalPrice;

    public int id;

    // Methods
    // ===========================================================

    public String readableDepartureHour() {
        // Inserts "h" after the first two characters, so "1430" becomes "14h30". departureHour
        // must hold at least two characters; otherwise substring throws.
        StringBuilder s = new StringBuilder();
        s.append(departureHour.substring(0, 2)).append("h");

        return s.append(departureHour.substring(2)).toString();
    }

}
