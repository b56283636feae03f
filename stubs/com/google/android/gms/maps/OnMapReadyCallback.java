/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services and
 * can't be had here: no map is drawn; only the members this app calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
