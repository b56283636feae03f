package unnamed;

import android.util.Log;

import com.brivono.maker.lites.direction.LuckyDirectionActivity;

import java.util.Date;

/**
 * LuckyDirectionActivity's crash handler: writes the crash text to a file in the log dir (else the
 * crash dir), hands it to the callback, then to the handler that was the default before.
 */
public class DirectionCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String time = LuckyDirectionActivity.getDateFormat().format(new Date());
        String crashInfo = CrashHandler.crashText(time, LuckyDirectionActivity.getVersionName(), LuckyDirectionActivity.getVersionCode(), throwable);
        String dir = LuckyDirectionActivity.getOutputPath() == null ? LuckyDirectionActivity.getCachePath() : LuckyDirectionActivity.getOutputPath();
        String filePath = dir + time + ".txt";
        if (LuckyDirectionActivity.accessCreateFile(filePath)) {
            LuckyDirectionActivity.accessWriteCrashInfo(crashInfo, filePath);
        } else {
            Log.e("CrashUtils", "create " + filePath + " failed!");
        }
        if (LuckyDirectionActivity.getCrashCallback() != null) {
            LuckyDirectionActivity.getCrashCallback().onCrash(crashInfo, throwable);
        }
        if (LuckyDirectionActivity.getDefaultHandler() != null) {
            LuckyDirectionActivity.getDefaultHandler().uncaughtException(thread, throwable);
        }
    }
}
