/*
 * A click handler built with MainActivity. Each click starts MapsActivity on top of it without
 * finishing MainActivity, so the back key returns to the main screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brivono.maker.lites.MainActivity;
import com.brivono.maker.lites.fake.Activity.MapsActivity;

/**
 * Opens MapsActivity from MainActivity.
 */
public class FakeLocationClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public FakeLocationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MapsActivity.class));
    }
}
