/*
 * Persists cart orders as a preferences string set, one JSON string per order produced by the API
 * Gson configuration. Reads decode the whole set and drop entries that fail to parse. Writes
 * rebuild a list from getOrders, edit it and store it again through setOrders, so each change
 * rewrites every order.
 */
package com.bratero.android.core.repositories.cart;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferencesCartOrderRepository implements CartOrderRepository
{

    private static final String TAG = "PreferencesCartOrderRepository";

    private static final String KEY_ORDERS = "cnc-cart-orders";

    @NonNull private final PreferencesRepository preferences;

    public PreferencesCartOrderRepository(@NonNull PreferencesRepository preferences)
    {
        this.preferences = preferences;
    }

    /**
     * Because storage is a set, two orders that serialize to the same JSON are kept only once.
     */
    private void setOrders(List<CartOrder> orders)
    {
        Set<String> ordersSet = Collections.synchronizedSet(new HashSet<String>());
        Gson gson = BaseApi.apiGsonConfig();

        for (CartOrder order : orders)
        {
            ordersSet.add(gson.toJson(order));
        }

        this.preferences.setStringSet(KEY_ORDERS, ordersSet);
    }

    @Override
    public void addOrder(CartOrder order)
    {
        List<CartOrder> newOrders = new ArrayList<>(getOrders());
        // The remove uses CartOrder.equals, so an equal stored order is dropped and the new one
        // takes its place instead of being duplicated.
        newOrders.remove(order);
        newOrders.add(order);
        setOrders(newOrders);
    }

    @Override
    public void clear()
    {
        // Deleting the key makes getOrders return an empty list afterwards.
        this.preferences.remove(KEY_ORDERS);
    }

    @Override
    public CartOrder getOrder(String orderId)
    {
        for (CartOrder order : getOrders())
        {
            // TextUtils.equals treats two nulls as equal, so a null orderId matches a stored order
            // whose orderId is null.
            if (TextUtils.equals(order.orderId, orderId))
            {
                return order;
            }
        }

        return null;
    }

    @Override
    public List<CartOrder> getOrders()
    {
        Set<String> ordersSet = this.preferences.getStringSet(KEY_ORDERS);

        if (ordersSet == null)
        {
            // This empty list is immutable, which is why addOrder and removeOrder copy it into an
            // ArrayList before editing.
            return Collections.emptyList();
        }

        List<CartOrder> orders = new ArrayList<>();
        Gson gson = BaseApi.apiGsonConfig();

        for (String cartOrderJson : ordersSet)
        {
            try
            {
                // A JsonParseException from one entry is caught and that entry is skipped, so the
                // remaining orders are still returned.
                orders.add(gson.fromJson(cartOrderJson, CartOrder.class));
            }
            catch (JsonParseException e)
            {
                // Nothing to do
            }
        }

        return orders;
    }

    @Override
    public int getOrdersCount()
    {
        // Only entries that parsed successfully are counted.
        return getOrders().size();
    }

    @Override
    public void removeOrder(CartOrder order)
    {
        List<CartOrder> newOrders = new ArrayList<>(getOrders());
        newOrders.remove(order);
        setOrders(newOrders);
    }

}
