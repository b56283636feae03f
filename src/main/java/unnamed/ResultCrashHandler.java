package unnamed;

import android.util.Log;

import com.brivono.maker.lites.direction.LuckyDirectionResultActivity;

import java.util.Date;

/**
 * LuckyDirectionResultActivity's crash handler: writes the crash text to a file in the log dir
 * (else the crash dir), hands it to the callback, then to the handler that was the default before.
 */
public class ResultCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String time = LuckyDirectionResultActivity.getDateFormat().format(new Date());
        String crashInfo = CrashHandler.crashText(time, LuckyDirectionResultActivity.getVersionName(), LuckyDirectionResultActivity.getVersionCode(), throwable);
        String dir = LuckyDirectionResultActivity.getOutputPath() == null ? LuckyDirectionResultActivity.getCachePath() : LuckyDirectionResultActivity.getOutputPath();
        String filePath = dir + time + ".txt";
        if (LuckyDirectionResultActivity.accessCreateFile(filePath)) {
            LuckyDirectionResultActivity.accessWriteCrashInfo(crashInfo, filePath);
        } else {
            Log.e("CrashUtils", "create " + filePath + " failed!");
        }
        if (LuckyDirectionResultActivity.getCrashCallback() != null) {
            LuckyDirectionResultActivity.getCrashCallback().onCrash(crashInfo, throwable);
        }
        if (LuckyDirectionResultActivity.getDefaultHandler() != null) {
            LuckyDirectionResultActivity.getDefaultHandler().uncaughtException(thread, throwable);
        }
    }
}
