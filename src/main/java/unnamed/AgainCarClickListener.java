package unnamed;

import android.content.Intent;
import android.view.View;

import com.brivono.maker.lites.car.LuckyCarActivity;
import com.brivono.maker.lites.car.LuckyCarResultActivity;

/**
 * Goes back from the result to a new LuckyCarActivity, closing the screens above it.
 */
public class AgainCarClickListener implements View.OnClickListener {
    private final LuckyCarResultActivity activity;

    public AgainCarClickListener(LuckyCarResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LuckyCarActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
