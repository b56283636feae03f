/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services and
 * can't be had here: no map is drawn; only the members this app calls.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * With no map drawn there is no scale: every screen point gives the camera target, the place
 * at the map's centre.
 */
public class Projection {
    private final LatLng target;

    Projection(LatLng target) {
        this.target = target;
    }

    public LatLng fromScreenLocation(Point point) {
        return target;
    }
}
