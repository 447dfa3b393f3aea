/*
 * Wraps a cart order repository so that addOrder, removeOrder and clear each broadcast
 * ACTION_CART_ORDER_CHANGED once the inner call returns, while getOrder, getOrders and
 * getOrdersCount delegate directly. Unlike the bookings and bookmarks wrappers, it hands
 * BroadcastUtils an Intent built from the action instead of the bare action string.
 */
package com.bratero.android.core.repositories.cart;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.utils.broadcast.BroadcastUtils;

import java.util.List;

public class BroadcastingCartOrderRepository implements CartOrderRepository
{

    private static final String TAG = "BroadcastingCartOrderRepository";


    /**
     * Resolves to BroadcastingCartOrderRepository.ACTION_CART_ORDER_CHANGED; receivers must match
     * this exact string.
     */
    public static final String ACTION_CART_ORDER_CHANGED = TAG + ".ACTION_CART_ORDER_CHANGED";


    @NonNull private final CartOrderRepository innerRepository;

    public BroadcastingCartOrderRepository(@NonNull CartOrderRepository innerRepository)
    {
        this.innerRepository = innerRepository;
    }

    private void notifyCartOrderChanged()
    {
        // A new Intent is built for each notification and carries only the action, with no extras
        // saying which order changed.
        BroadcastUtils.broadcast(new Intent(ACTION_CART_ORDER_CHANGED));
    }

    @Override
    public void addOrder(CartOrder order)
    {
        this.innerRepository.addOrder(order);
        notifyCartOrderChanged();
    }

    @Override
    public void clear()
    {
        this.innerRepository.clear();
        notifyCartOrderChanged();
    }

    @Override
    public CartOrder getOrder(String orderId)
    {
        return this.innerRepository.getOrder(orderId);
    }

    @Override
    public List<CartOrder> getOrders()
    {
        return this.innerRepository.getOrders();
    }

    @Override
    public int getOrdersCount()
    {
        return this.innerRepository.getOrdersCount();
    }

    @Override
    public void removeOrder(CartOrder order)
    {
        this.innerRepository.removeOrder(order);
        notifyCartOrderChanged();
    }

}
