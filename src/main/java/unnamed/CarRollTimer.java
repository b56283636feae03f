package unnamed;

import android.content.Intent;
import android.os.CountDownTimer;

import com.brivono.maker.lites.car.LuckyCarIngActivity;
import com.brivono.maker.lites.car.LuckyCarResultActivity;

/**
 * Shows the next car image on every tick; at the end opens the result and closes the rolling
 * screen.
 */
public class CarRollTimer extends CountDownTimer {
    private final LuckyCarIngActivity activity;

    public CarRollTimer(LuckyCarIngActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int[] drawables = LuckyCarIngActivity.getCarDrawables(activity);
        // incrementImageIndex never wraps, so the index is wrapped into the images here.
        int index = LuckyCarIngActivity.incrementImageIndex(activity) % drawables.length;
        LuckyCarIngActivity.getCarImage(activity).setImageResource(drawables[index]);
    }

    @Override
    public void onFinish() {
        activity.startActivity(new Intent(activity, LuckyCarResultActivity.class));
        activity.finish();
    }
}
