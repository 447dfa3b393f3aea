package com.bratero.android.core.beacons.models;

import androidx.annotation.NonNull;

public class LiveBeaconData {

    @NonNull
    private String ip = "0.0.0.0";

    private int port = 0;

    private float radius = 0;

    public LiveBeaconData() {
    }

    @NonNull
    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public float getRadius() {
        return radius;
    }
}
