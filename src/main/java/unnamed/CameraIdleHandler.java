package unnamed;

import com.brivono.maker.lites.fake.Activity.MapsActivity;
import com.brivono.maker.lites.fake.service.MockLocationService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * When the map stops moving, the place under the screen's centre point becomes the position that
 * MockLocationService pushes.
 */
public class CameraIdleHandler implements GoogleMap.OnCameraIdleListener {
    private final MapsActivity activity;

    public CameraIdleHandler(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraIdle() {
        LatLng picked = MapsActivity.getMap(activity).getProjection()
                .fromScreenLocation(MapsActivity.getPoint(activity));
        MockLocationService.lastLatitude = picked.latitude;
        MockLocationService.lastLongitude = picked.longitude;
    }
}
