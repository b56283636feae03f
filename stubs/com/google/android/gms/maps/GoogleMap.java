/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services and
 * can't be had here: no map is drawn; only the members this app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps a camera target. panTo is this stand-in's own: it moves the camera as a user's pan
 * would and then reports the camera idle.
 */
public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private LatLng target = new LatLng(0, 0);
    private OnCameraIdleListener cameraIdleListener;

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void panTo(LatLng target) {
        this.target = target;
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public Projection getProjection() {
        return new Projection(target);
    }
}
