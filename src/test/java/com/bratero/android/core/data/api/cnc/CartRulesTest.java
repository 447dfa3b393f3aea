/*
 * Builds cart products from JSON with Gson, adds them to Cart items through CartItem.cartItem, and
 * checks the total, the badge count, item equality and emptiness that the cart derives from them.
 * Gson reads leniently, so it accepts the single-quoted, partly unquoted JSON the tests write.
 */
package com.bratero.android.core.data.api.cnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The cart's total, badge count and item matching, as the click and collect server's JSON gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

    /**
     * A menu priced 0 with two composition groups of one chosen product each, the first carrying
     * an additional cost.
     */
    private static final String MENU = "{id:'M1', title:'Menu', price:0, menu:true, composition:["
            + "{id:'1', name:'Plat', products:[{id:'P2', title:'Tourte', price:8.0, additionalCost:1.0}]},"
            + "{id:'3', name:'Boisson', products:[{id:'B1', title:'Eau', price:2.0}]}]}";

    private static CartProduct product(String json) {
        return new Gson().fromJson(json, CartProduct.class);
    }

    /**
     * Two menus at 8.0 + 1.0 + 2.0 = 11.0 each plus one product at 6.5 give 28.5, so the menu's
     * own price of 0 adds nothing. The count is the sum of the quantities, 2 + 1 = 3, and a
     * product read without a count gets -1.
     */
    @Test
    public void totalAndCountAddEveryItemAMenuCostingItsChoicesWithTheirExtraCost() {
        Cart cart = new Cart();
        cart.items.add(CartItem.cartItem(product(MENU), 2));
        cart.items.add(CartItem.cartItem(product("{id:'P1', title:'Jambon-beurre', price:6.5}"), 1));

        assertEquals(2 * (8.0 + 1.0 + 2.0) + 6.5, cart.totalPrice(), 1e-9);
        assertEquals(3, cart.getItemCount());
        assertEquals(-1, product("{id:'P1'}").count);
    }

    @Test
    public void itemsMatchByProductAndMenuChoicesNotByQuantity() {
        CartProduct menu = product(MENU);
        CartProduct otherChoice = product(MENU);
        // Only the drink group's choice now differs from the plain menu.
        otherChoice.composition.get(1).products = Collections.singletonList(product("{id:'B2', title:'Cidre', price:4.0}"));

        // The menu and its choices are the same and only the quantity differs (1 against 3), and
        // the items are still equal.
        assertEquals(CartItem.cartItem(menu, 1), CartItem.cartItem(product(MENU), 3));
        assertFalse(CartItem.cartItem(menu, 1).equals(CartItem.cartItem(otherChoice, 1)));
        assertFalse(CartItem.cartItem(product("{id:'P1'}"), 1).equals(CartItem.cartItem(product("{id:'P2'}"), 1)));
    }

    @Test
    public void aCartWithoutServerIdIsEmpty() {
        Cart cart = new Cart();
        cart.items.add(CartItem.cartItem(product("{id:'P1', price:6.5}"), 1));
        // Items alone don't make the cart non-empty; emptiness follows the server id, which the
        // next step sets.
        assertTrue(cart.isEmpty());

        cart.id = "C1001";
        assertFalse(cart.isEmpty());
    }
}
