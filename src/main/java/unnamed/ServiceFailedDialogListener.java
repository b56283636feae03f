package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.brivono.maker.lites.fake.Activity.MapsActivity;

/**
 * Opens the developer settings, where the mock location app is chosen.
 */
public class ServiceFailedDialogListener implements DialogInterface.OnClickListener {

    /**
     * Given the receiver that showed the dialog; the dialog's own context reaches the screen.
     */
    public ServiceFailedDialogListener(MapsActivity.StatusReceiver receiver) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Dialog) dialog).getContext().startActivity(
                new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }
}
