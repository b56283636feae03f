package unnamed;

import android.util.Log;

import com.brivono.maker.lites.car.LuckyCarResultActivity;

import java.util.Date;

/**
 * LuckyCarResultActivity's crash handler: writes the crash text to a file in the log dir (else the
 * crash dir), hands it to the callback, then to the handler that was the default before.
 */
public class LuckyCarResultCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String time = LuckyCarResultActivity.getDateFormat().format(new Date());
        String crashInfo = CrashHandler.crashText(time, LuckyCarResultActivity.getVersionName(), LuckyCarResultActivity.getVersionCode(), throwable);
        String dir = LuckyCarResultActivity.getLogDir() == null ? LuckyCarResultActivity.getCrashDir() : LuckyCarResultActivity.getLogDir();
        String filePath = dir + time + ".txt";
        if (LuckyCarResultActivity.ensureFile(filePath)) {
            LuckyCarResultActivity.saveCrashInfo(crashInfo, filePath);
        } else {
            Log.e("CrashUtils", "create " + filePath + " failed!");
        }
        if (LuckyCarResultActivity.getCrashCallback() != null) {
            LuckyCarResultActivity.getCrashCallback().onCrash(crashInfo, throwable);
        }
        if (LuckyCarResultActivity.getDefaultHandler() != null) {
            LuckyCarResultActivity.getDefaultHandler().uncaughtException(thread, throwable);
        }
    }
}
