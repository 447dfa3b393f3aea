/*
 * A server status report for an order, with a colour to display it in.
 */
package com.bratero.android.core.data.api.cnc;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.google.gson.annotations.SerializedName;

public class CartOrderStatus {
    @SerializedName("orderNumber")
    public String orderNumber;
    @SerializedName("code")
    public String code;
    @SerializedName("status")
    public int status;
    @SerializedName("color")
    public String colorRGB;
    @SerializedName("message")
    public String message;

    @ColorInt
    public int getColor() {
        // A null or empty colour falls back to a fixed red. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        String color = TextUtils.isEmpty(colorRGB)? "#C72127" : colorRGB;
        return Color.parseColor(color);
    }
}
