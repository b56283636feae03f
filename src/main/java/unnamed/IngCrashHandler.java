package unnamed;

import android.util.Log;

import com.brivono.maker.lites.direction.LuckyDirectionIngActivity;

import java.util.Date;

/**
 * LuckyDirectionIngActivity's crash handler: writes the crash text to a file in the log dir (else
 * the crash dir), hands it to the callback, then to the handler that was the default before.
 */
public class IngCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String time = LuckyDirectionIngActivity.getDateFormat().format(new Date());
        String crashInfo = CrashHandler.crashText(time, LuckyDirectionIngActivity.getVersionName(), LuckyDirectionIngActivity.getVersionCode(), throwable);
        String dir = LuckyDirectionIngActivity.getOutputPath() == null ? LuckyDirectionIngActivity.getCachePath() : LuckyDirectionIngActivity.getOutputPath();
        String filePath = dir + time + ".txt";
        if (LuckyDirectionIngActivity.accessCreateFile(filePath)) {
            LuckyDirectionIngActivity.accessWriteCrashInfo(crashInfo, filePath);
        } else {
            Log.e("CrashUtils", "create " + filePath + " failed!");
        }
        if (LuckyDirectionIngActivity.getCrashCallback() != null) {
            LuckyDirectionIngActivity.getCrashCallback().onCrash(crashInfo, throwable);
        }
        if (LuckyDirectionIngActivity.getDefaultHandler() != null) {
            LuckyDirectionIngActivity.getDefaultHandler().uncaughtException(thread, throwable);
        }
    }
}
