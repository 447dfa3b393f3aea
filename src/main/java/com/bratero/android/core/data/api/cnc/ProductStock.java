/*
 * A Gson-mapped stock level of a product, read from the JSON qty field.
 */
package com.bratero.android.core.data.api.cnc;

import com.google.gson.annotations.SerializedName;

public class ProductStock {

	@SerializedName("qty")
	public int quantity;

}
