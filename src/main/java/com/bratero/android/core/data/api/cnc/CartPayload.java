/*
 * A Gson-mapped body naming a sale point, a product, a slot, a quantity, a cart id and a language,
 * plus a composition map of string keys to string values for menu choices.
 */
package com.bratero.android.core.data.api.cnc;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CartPayload {
	@SerializedName("id")
	public String poiId;

	@SerializedName("product")
	public String product;

	@SerializedName("slot")
	public String slot;

	@SerializedName("qty")
	public int qty;

	@SerializedName("cart")
	public String cartId;

	@SerializedName("lang")
	public String lang;

	@SerializedName("composition")
	public Map<String, String> composition;

}
