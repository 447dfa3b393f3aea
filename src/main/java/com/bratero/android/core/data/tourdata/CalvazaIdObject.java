/*
 * Contract for objects that expose a string identifier through getCalvazaId.
 */
package com.bratero.android.core.data.tourdata;

public interface CalvazaIdObject {

	String getCalvazaId();

}
