/*
 * Called with the star value the user picks. Any value leads to the same store page, and the value
 * itself is not read.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brivono.maker.lites.MainActivity;
import com.suit.you.dialogutils.SimPleDialog;

/**
 * On a rating, closes MainActivity's rating dialog and opens this app's store page.
 */
public class RateDialogListener implements SimPleDialog.RatingListener {
    /**
     * The dialog is reached through MainActivity.getRatingDialog. The second activity is the
     * context that starts the store intent, and the two may be the same object.
     */
    private final MainActivity mainActivity;
    private final Activity activity;

    public RateDialogListener(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override
    public void onRating(float rating) {
        MainActivity.getRatingDialog(mainActivity).dismiss();
        // A market: URI is opened by an installed store app. The package name makes it point at
        // this app's own listing.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
