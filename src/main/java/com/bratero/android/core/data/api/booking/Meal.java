/*
 * Gson model of one meal line in a booking, with its QR code, label, quantity and total price.
 */
package com.bratero.android.core.data.api.booking;

import com.google.gson.annotations.SerializedName;

public class Meal {
    @SerializedName("qrcode")
    public String qrCode;

    @SerializedName("libelle")
    public String title;

    @SerializedName("quantite")
    public int count;

    @SerializedName("prix_total")
    public float totalPrice;
}
