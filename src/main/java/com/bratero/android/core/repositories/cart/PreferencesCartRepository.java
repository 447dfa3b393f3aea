/*
 * Stores the current cart across several preferences keys: the cart as a JSON string, the poi id
 * as plain text, the slot as JSON, the expiration as epoch milliseconds and the alcohol
 * confirmation as a boolean. Item operations load the cart with getCart, change its item list in
 * memory and save it back with setCart. clear removes the cart, slot, expiration and alcohol keys
 * but leaves the poi id in place.
 */
package com.bratero.android.core.repositories.cart;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.api.cnc.Cart;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.Slot;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

import java.util.Date;
import java.util.List;

public class PreferencesCartRepository implements CartRepository
{

    private static final String TAG = "PreferencesCartRepository";

    private static final String KEY_CART = "cnc-cart";
    private static final String KEY_POI_ID = "cnc-poi";
    private static final String KEY_SLOT = "cnc-slot";
    private static final String KEY_EXPIRATION = "cnc-expiration";
    private static final String KEY_ALCOHOL = "cnc-alcohol";

    @NonNull private final PreferencesRepository preferences;

    public PreferencesCartRepository(@NonNull PreferencesRepository preferences)
    {
        this.preferences = preferences;
    }

    @Override
    public void addCartItem(CartItem item)
    {
        Cart cart = getCart();

        // contains and indexOf use CartItem.equals, so adding an item equal to one already in the
        // cart raises that line's quantity instead of adding a second line; a stored 2 plus an
        // added 3 gives 5.
        if (cart.items.contains(item))
        {
            List<CartItem> cartItems = cart.items;
            int index = cartItems.indexOf(item);
            cartItems.get(index).quantity += item.quantity;
        }
        else
        {
            cart.items.add(item);
        }

        setCart(cart);
    }

    @Override
    public void clear()
    {
        this.preferences.remove(KEY_CART);
        this.preferences.remove(KEY_SLOT);
        this.preferences.remove(KEY_EXPIRATION);
        this.preferences.remove(KEY_ALCOHOL);
    }

    @Override
    public void clearExpirationDate()
    {
        this.preferences.remove(KEY_EXPIRATION);
    }

    @Override
    public void confirmAlcoholDisclaimer()
    {
        this.preferences.setBoolean(KEY_ALCOHOL, true);
    }

    @Override
    public Cart getCart()
    {
        String cartJson = this.preferences.getString(KEY_CART);

        try
        {
            // A missing cart yields Cart.emptyCart(), and the catch below does the same for
            // malformed JSON, so callers get a cart to edit in both cases.
            return cartJson == null ? Cart.emptyCart() : BaseApi.apiGsonConfig().fromJson(cartJson, Cart.class);
        }
        catch (JsonParseException e)
        {
            return Cart.emptyCart();
        }
    }

    @Override
    public Date getExpirationDate()
    {
        final long time = this.preferences.getLong(KEY_EXPIRATION, 0L);
        // Zero is the default and also means not set, so a stored time of exactly 0 reads back as
        // null.
        return time == 0L ? null : new Date(time);
    }

    @Override
    public String getPoiId()
    {
        return this.preferences.getString(KEY_POI_ID);
    }

    @Override
    public Slot getSlot()
    {
        String slotJson = this.preferences.getString(KEY_SLOT);
        // Stays null when no slot is stored or when its JSON fails to parse.
        Slot slot = null;

        if (slotJson != null)
        {
            try
            {
                slot = BaseApi.apiGsonConfig().fromJson(slotJson, Slot.class);
            }
            catch (JsonParseException e)
            {
                // Nothing to do
            }
        }

        return slot;
    }

    @Override
    public boolean hasConfirmedAlcoholDisclaimer()
    {
        // Reads false until confirmAlcoholDisclaimer runs, and false again after clear removes the
        // key.
        return this.preferences.getBoolean(KEY_ALCOHOL, false);
    }

    @Override
    public void removeCartItem(CartItem item)
    {
        Cart cart = getCart();
        cart.items.remove(item);
        // The cart is saved even when the item was not in it, which writes the same cart back.
        setCart(cart);
    }

    @Override
    public void setCart(Cart cart)
    {
        this.preferences.setString(KEY_CART, BaseApi.apiGsonConfig().toJson(cart));
    }

    @Override
    public void setExpirationDate(Date dueDate)
    {
        // Stored as epoch milliseconds; a null dueDate throws here, and clearExpirationDate is the
        // way to unset the date.
        this.preferences.setLong(KEY_EXPIRATION, dueDate.getTime());
    }

    @Override
    public void setPoiId(String poiId)
    {
        this.preferences.setString(KEY_POI_ID, poiId);
    }

    @Override
    public void setSlot(Slot slot)
    {
        // A null slot is passed through as null instead of being serialized to JSON.
        this.preferences.setString(KEY_SLOT, slot == null ? null : BaseApi.apiGsonConfig().toJson(slot));
    }

    @Override
    public void updateCartItem(CartItem item)
    {
        Cart cart = getCart();

        if (cart.items.contains(item))
        {
            List<CartItem> cartItems = cart.items;
            int index = cartItems.indexOf(item);
            // Unlike addCartItem, the quantity is replaced, not summed: a stored 2 updated with 3
            // becomes 3. An item not already in the cart is ignored, though the cart is still
            // saved.
            cartItems.get(index).quantity = item.quantity;
        }

        setCart(cart);
    }

}
