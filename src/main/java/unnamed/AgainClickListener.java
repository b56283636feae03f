/*
 * A click handler built with the result screen it serves; each click opens LuckyDirectionActivity
 * and then finishes that result screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brivono.maker.lites.direction.LuckyDirectionActivity;
import com.brivono.maker.lites.direction.LuckyDirectionResultActivity;

/**
 * Goes back from the result to a new LuckyDirectionActivity, closing the screens above it.
 */
public class AgainClickListener implements View.OnClickListener {
    private final LuckyDirectionResultActivity activity;

    public AgainClickListener(LuckyDirectionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LuckyDirectionActivity.class);
        // If a LuckyDirectionActivity is already in the task, every activity above it is closed,
        // so a second form screen is not stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // The result screen still calls finish, so it goes even when the task has no older form
        // screen for CLEAR_TOP to clear.
        activity.finish();
    }
}
