/*
 * Stock level of one point of interest, read by Gson, with getLabel building localized
 * availability text from the quantity.
 */
package com.bratero.android.core.data.api.stock;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.calvaza.android.ui.CalvazaUi;

public class Stock {

    @SerializedName("id")
    public String poiId;

    @SerializedName("stock")
    public int quantity;

    @SerializedName("name")
    public String title;

    public String getLabel() {
        String key = "stocks" + ".item.";
        // The key becomes stocks.item.unavailable only for 0; any other value, negatives included,
        // gives stocks.item.available.
        key += (quantity == 0) ? "un" : "";
        key += "available";
        String label = CalvazaUi.calvazaUiRetriever().getText(key);

        // Each %@ becomes the quantity, so 5 shows as 5; an empty or null label is returned
        // unchanged.
        return !TextUtils.isEmpty(label) ? label.replaceAll("%@", Integer.toString(quantity)) : label;
    }
}
