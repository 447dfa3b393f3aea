/*
 * Declares the state of the current cart: its items, the chosen point of interest, the slot, an
 * expiration date and whether the alcohol disclaimer was confirmed. Each of these can be read, set
 * and cleared. Item edits are made one item at a time through add, update and remove.
 */
package com.bratero.android.core.repositories.cart;

import com.bratero.android.core.data.api.cnc.Cart;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.Slot;

import java.util.Date;

public interface CartRepository
{

    void addCartItem(CartItem item);

    void clear();

    void clearExpirationDate();

    void confirmAlcoholDisclaimer();

    Cart getCart();

    Date getExpirationDate();

    String getPoiId();

    Slot getSlot();

    boolean hasConfirmedAlcoholDisclaimer();

    void removeCartItem(CartItem item);

    void setCart(Cart cart);

    void setExpirationDate(Date dueDate);

    void setPoiId(String poiId);

    void setSlot(Slot slot);

    void updateCartItem(CartItem item);

}
