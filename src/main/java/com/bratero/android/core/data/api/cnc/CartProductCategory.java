/*
 * A Gson-mapped named group of CartProduct entries.
 */
package com.bratero.android.core.data.api.cnc;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartProductCategory {

	@SerializedName("name")
	public String name;

	@SerializedName("products")
	public List<CartProduct> products;

}
