/*
 * Stand-in for the ad network, which is not rebuilt here: it shows no ads and leaves the
 * containers as they are.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

public class AdViews {
    public static void showBanner(Activity activity, ViewGroup container) {
    }

    public static void showNative(Activity activity, ViewGroup container) {
    }
}
