/*
 * A Gson-mapped setting that holds a single expiration delay in minutes.
 */
package com.bratero.android.core.data.api.cnc;

import com.google.gson.annotations.SerializedName;

public class CnCConfig {
    // Expiration time, in minutes
    @SerializedName("expiration_time")
    public int expirationTimeMinutes;
}
