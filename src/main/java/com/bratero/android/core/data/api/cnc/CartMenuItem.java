/*
 * A plain Gson model whose fields keep the API's key names; a field whose key is absent from the
 * JSON stays null.
 */
package com.bratero.android.core.data.api.cnc;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One step of a menu's composition (e.g. "Plat"): its id is the key of the composition sent with
 * a cart item, and products holds the choices, or the one chosen once the menu is composed.
 */
public class CartMenuItem {

	@SerializedName("id")
	public String id;

	@SerializedName("name")
	public String name;

	@SerializedName("products")
	public List<CartProduct> products;

}
