/*
 * A click handler built with MainActivity. Each click pushes LuckyDirectionActivity on top of it
 * and leaves MainActivity open, so the back key returns there.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brivono.maker.lites.MainActivity;
import com.brivono.maker.lites.direction.LuckyDirectionActivity;

/**
 * Opens LuckyDirectionActivity from MainActivity.
 */
public class LuckyDirectionClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public LuckyDirectionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This is the form screen that AgainClickListener's CLEAR_TOP intent later returns to.
        activity.startActivity(new Intent(activity, LuckyDirectionActivity.class));
    }
}
