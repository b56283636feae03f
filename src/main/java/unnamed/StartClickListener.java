/*
 * Guards the direction form: LuckyDirectionActivity.accessIsFull decides whether a click moves on
 * to the spinning screen or shows a short R.string.fill_all toast and stays on the form.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.direction.LuckyDirectionActivity;
import com.brivono.maker.lites.direction.LuckyDirectionIngActivity;

/**
 * Starts the spin when both the name and the birthday are filled; otherwise asks for them.
 */
public class StartClickListener implements View.OnClickListener {
    private final LuckyDirectionActivity activity;

    public StartClickListener(LuckyDirectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LuckyDirectionActivity.accessIsFull(activity)) {
            // LuckyDirectionActivity is not finished and stays under the spinning screen, so
            // AgainClickListener's CLEAR_TOP can later return to it.
            activity.startActivity(new Intent(activity, LuckyDirectionIngActivity.class));
        } else {
            Toast.makeText(activity, R.string.fill_all, Toast.LENGTH_SHORT).show();
        }
    }
}
