/*
 * Holds a cart's items and its server id as mapped by Gson. Totals and item counts are not stored;
 * they are summed from each CartItem every time they are asked for.
 */
package com.bratero.android.core.data.api.cnc;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Cart {
    @SerializedName("items")
    public List<CartItem> items = new ArrayList<>();

    @SerializedName("id")
    public String id;

    public static Cart emptyCart() {
        return new Cart();
    }

    public double totalPrice() {
        double total = 0;
        for (CartItem item : items) {
            total += item.totalPrice();
        }
        return total;
    }

    public int getItemCount() {
        int count = 0;
        for (CartItem item : items) {
            count += item.quantity;
        }
        return count;
    }

    /**
     * Emptiness depends only on a null or empty id, not on the items list, so a cart with an id
     * and no items is not empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(id);
    }
}
