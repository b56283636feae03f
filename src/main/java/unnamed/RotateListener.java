package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.brivono.maker.lites.direction.LuckyDirectionIngActivity;
import com.brivono.maker.lites.direction.LuckyDirectionResultActivity;

/**
 * When the spin ends by itself, opens the result and closes the spinning screen. The end that
 * follows a cancel (onPause) opens nothing.
 */
public class RotateListener extends AnimatorListenerAdapter {
    private final LuckyDirectionIngActivity activity;
    private boolean cancelled;

    public RotateListener(LuckyDirectionIngActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            activity.startActivity(new Intent(activity, LuckyDirectionResultActivity.class));
            activity.finish();
        }
    }
}
