package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.car.LuckyCarActivity;
import com.brivono.maker.lites.car.LuckyCarIngActivity;

/**
 * Starts the draw when both the name and the age are filled; otherwise asks for them.
 */
public class StartCarClickListener implements View.OnClickListener {
    private final LuckyCarActivity activity;

    public StartCarClickListener(LuckyCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LuckyCarActivity.hasBothInputs(activity)) {
            activity.startActivity(new Intent(activity, LuckyCarIngActivity.class));
        } else {
            Toast.makeText(activity, R.string.fill_all, Toast.LENGTH_SHORT).show();
        }
    }
}
