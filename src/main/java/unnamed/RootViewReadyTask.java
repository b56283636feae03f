package unnamed;

import android.graphics.Point;
import android.view.View;

import com.brivono.maker.lites.fake.Activity.MapsActivity;

/**
 * Stores the centre of the laid-out root view: the point whose map position is picked.
 */
public class RootViewReadyTask implements Runnable {
    private final MapsActivity activity;

    public RootViewReadyTask(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View rootView = MapsActivity.getRootView(activity);
        MapsActivity.setPoint(activity, new Point(rootView.getWidth() / 2, rootView.getHeight() / 2));
    }
}
