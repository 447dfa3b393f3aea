/*
 * Pairs a CartProduct with a quantity, prices that line and builds a Firebase Analytics item
 * bundle for it. A menu's base price is the sum of the first chosen product of each composition
 * entry. Equality ignores quantity and the product's tag.
 */
package com.bratero.android.core.data.api.cnc;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.annotations.SerializedName;

public class CartItem {
	@SerializedName("product")
	public CartProduct product;
	@SerializedName("quantity")
	public int quantity;

	public double totalPrice() {
		return basePrice() * quantity;
	}

	public double basePrice() {
		// Example: a menu with two composition entries whose first products cost 5.0 and 2.5 has a
		// base price of 7.5, and quantity 2 then gives a totalPrice of 15.0.
		if (product.isMenu) {
			double total = 0;
			for (CartMenuItem item : product.composition) {
				total += item.products.get(0).price();
			}
			return total;
		}
		else {
			return product.price();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CartItem cartItem = (CartItem) o;

		// Delegates to equalsNoTag, so the same product placed under different tags counts as the
		// same item.
		return product.equalsNoTag(cartItem.product);
	}

	public static CartItem cartItem(CartProduct product, int quantity) {
		CartItem item = new CartItem();
		item.quantity = quantity;
		item.product = product;
		return item;
	}

	public Bundle toFirebaseBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.id);
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.title);
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.isMenu ? "Formule" : "Produit");
		bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
		// Uses the raw price field, so any extra cost that price() adds is left out of the bundle.
		bundle.putDouble(FirebaseAnalytics.Param.PRICE, product.price);
		bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);
		return bundle;
	}
}
