/*
 * A click on it asks the system to start MockLocationService. MockLocationTask then pushes the
 * position that CameraIdleHandler stores for the service.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brivono.maker.lites.fake.Activity.MapsActivity;
import com.brivono.maker.lites.fake.service.MockLocationService;

/**
 * Starts MockLocationService, which runs in the foreground.
 */
public class StartButtonClickListener implements View.OnClickListener {
    private final MapsActivity activity;

    public StartButtonClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ContextCompat uses startForegroundService on API 26 and above and plain startService
        // below. On newer APIs the service must call startForeground soon after it starts.
        ContextCompat.startForegroundService(activity, new Intent(activity, MockLocationService.class));
    }
}
