/*
 * Built with the PrivacyActivity it closes. Finishing it drops it from the stack, so the screen
 * that started it shows again.
 */
package unnamed;

import android.view.View;

import com.brivono.maker.lites.PrivacyActivity;

/**
 * Closes the privacy policy.
 */
public class PolicyBackClickListener implements View.OnClickListener {
    private final PrivacyActivity activity;

    public PolicyBackClickListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
