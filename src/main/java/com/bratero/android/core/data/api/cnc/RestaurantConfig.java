/*
 * The server's open flag. open() treats only 1 as open, so 0 or any other number means closed.
 */
package com.bratero.android.core.data.api.cnc;

import com.google.gson.annotations.SerializedName;

public class RestaurantConfig {
    @SerializedName("open")
    public int open;

    public boolean open() {
        return open == 1;
    }
}
