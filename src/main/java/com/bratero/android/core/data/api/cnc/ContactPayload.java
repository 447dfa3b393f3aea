/*
 * Customer contact details for an order, mapped by Gson. CartOrder builds its display name from
 * lastname and firstname, and that name is passed to the notification worker.
 */
package com.bratero.android.core.data.api.cnc;

import com.google.gson.annotations.SerializedName;

public class ContactPayload {

	@SerializedName("civility")
	public String civility;

	@SerializedName("email")
	public String email;

	@SerializedName("firstname")
	public String firstname;

	@SerializedName("lastname")
	public String lastname;

	@SerializedName("newsletter")
	public int newsletter;

	/**
	 * An int flag sent under the JSON key cgu.
	 */
	@SerializedName("cgu")
	public int gcu;

	@SerializedName("cart")
	public String cartId;

	@SerializedName("lang")
	public String lang;

}
