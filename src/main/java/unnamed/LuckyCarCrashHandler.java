package unnamed;

import android.util.Log;

import com.brivono.maker.lites.car.LuckyCarActivity;

import java.util.Date;

/**
 * LuckyCarActivity's crash handler: writes the crash text to a file in the log dir (else the crash
 * dir), hands it to the callback, then to the handler that was the default before.
 */
public class LuckyCarCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String time = LuckyCarActivity.getDateFormat().format(new Date());
        String crashInfo = CrashHandler.crashText(time, LuckyCarActivity.getVersionName(), LuckyCarActivity.getVersionCode(), throwable);
        String dir = LuckyCarActivity.getLogDir() == null ? LuckyCarActivity.getCrashDir() : LuckyCarActivity.getLogDir();
        String filePath = dir + time + ".txt";
        if (LuckyCarActivity.ensureFile(filePath)) {
            LuckyCarActivity.saveCrashInfo(crashInfo, filePath);
        } else {
            Log.e("CrashUtils", "create " + filePath + " failed!");
        }
        if (LuckyCarActivity.getCrashCallback() != null) {
            LuckyCarActivity.getCrashCallback().onCrash(crashInfo, throwable);
        }
        if (LuckyCarActivity.getDefaultHandler() != null) {
            LuckyCarActivity.getDefaultHandler().uncaughtException(thread, throwable);
        }
    }
}
