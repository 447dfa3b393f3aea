/*
 * Declares storage for placed cart orders: add, remove, clear, list, count, and look up one order
 * by its id.
 */
package com.bratero.android.core.repositories.cart;

import com.bratero.android.core.data.api.cnc.CartOrder;

import java.util.List;

public interface CartOrderRepository
{

    void addOrder(CartOrder order);

    void clear();

    CartOrder getOrder(String orderId);

    List<CartOrder> getOrders();

    int getOrdersCount();

    void removeOrder(CartOrder order);

}
