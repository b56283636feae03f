/*
 * The counterpart of StartButtonClickListener. MockLocationTask keeps pushing positions only while
 * MockLocationService.isRunning holds for the service.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brivono.maker.lites.fake.Activity.MapsActivity;
import com.brivono.maker.lites.fake.service.MockLocationService;

/**
 * Stops MockLocationService.
 */
public class StopButtonClickListener implements View.OnClickListener {
    private final MapsActivity activity;

    public StopButtonClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Calling stopService for a service that is not running does nothing and returns false.
        activity.stopService(new Intent(activity, MockLocationService.class));
    }
}
