/*
 * A click handler built with MainActivity. Each click pushes LuckyCarActivity on top of it and
 * leaves MainActivity open, so the back key returns to the main screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brivono.maker.lites.MainActivity;
import com.brivono.maker.lites.car.LuckyCarActivity;

/**
 * Opens LuckyCarActivity from MainActivity.
 */
public class LuckyCarClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public LuckyCarClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LuckyCarActivity.class));
    }
}
