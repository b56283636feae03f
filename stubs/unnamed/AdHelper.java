/*
 * Stand-in for the ad network, which is not rebuilt here: it loads no ads.
 */
package unnamed;

import android.app.Activity;

public class AdHelper {
    public AdHelper(Activity activity) {
    }

    public void resume() {
    }
}
