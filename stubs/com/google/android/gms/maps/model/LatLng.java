/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services and
 * can't be had here: no map is drawn; only the members this app calls.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
