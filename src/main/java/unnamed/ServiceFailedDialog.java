package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brivono.changer.plus.nmd.R;

/**
 * Tells the user to choose this app as the mock location app; its button goes to the listener.
 */
public class ServiceFailedDialog {
    private final Activity activity;
    private DialogInterface.OnClickListener listener;

    public ServiceFailedDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.a5)
                .setPositiveButton(R.string.open_settings, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
