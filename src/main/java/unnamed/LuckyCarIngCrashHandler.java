package unnamed;

import android.util.Log;

import com.brivono.maker.lites.car.LuckyCarIngActivity;

import java.util.Date;

/**
 * LuckyCarIngActivity's crash handler: writes the crash text to a file in the log dir (else the
 * crash dir), hands it to the callback, then to the handler that was the default before.
 */
public class LuckyCarIngCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String time = LuckyCarIngActivity.getDateFormat().format(new Date());
        String crashInfo = CrashHandler.crashText(time, LuckyCarIngActivity.getVersionName(), LuckyCarIngActivity.getVersionCode(), throwable);
        String dir = LuckyCarIngActivity.getLogDir() == null ? LuckyCarIngActivity.getCrashDir() : LuckyCarIngActivity.getLogDir();
        String filePath = dir + time + ".txt";
        if (LuckyCarIngActivity.ensureFile(filePath)) {
            LuckyCarIngActivity.saveCrashInfo(crashInfo, filePath);
        } else {
            Log.e("CrashUtils", "create " + filePath + " failed!");
        }
        if (LuckyCarIngActivity.getCrashCallback() != null) {
            LuckyCarIngActivity.getCrashCallback().onCrash(crashInfo, throwable);
        }
        if (LuckyCarIngActivity.getDefaultHandler() != null) {
            LuckyCarIngActivity.getDefaultHandler().uncaughtException(thread, throwable);
        }
    }
}
