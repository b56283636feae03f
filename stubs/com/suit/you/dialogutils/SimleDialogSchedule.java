/*
 * Stand-in for the dialog scheduler of the com.suit.you.dialogutils library, which can't be had
 * here: it counts the app's starts and shows the dialog, after the delay, on the starts it is
 * given. Only the members this app calls.
 */
package com.suit.you.dialogutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class SimleDialogSchedule {
    private static final SimleDialogSchedule INSTANCE = new SimleDialogSchedule();

    private int delaySeconds;
    private SimPleDialog dialog;

    public static SimleDialogSchedule getInstance() {
        return INSTANCE;
    }

    public void setDelayTime(int seconds) {
        delaySeconds = seconds;
    }

    public void setSimPleDialog(SimPleDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Counts this start; on the first, second or third start named, shows the dialog after the
     * delay unless its screen has closed by then.
     */
    public void start(int first, int second, int third) {
        SharedPreferences prefs = dialog.getContext().getSharedPreferences("dialog_schedule", Context.MODE_PRIVATE);
        int starts = prefs.getInt("starts", 0) + 1;
        prefs.edit().putInt("starts", starts).apply();
        if (starts == first || starts == second || starts == third) {
            final SimPleDialog shown = dialog;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Activity owner = shown.getOwnerActivity();
                if (owner != null && !owner.isFinishing()) {
                    shown.show();
                }
            }, delaySeconds * 1000L);
        }
    }
}
