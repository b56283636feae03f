package unnamed;

import android.os.Build;
import android.util.Log;

import com.brivono.maker.lites.MainActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * MainActivity's crash handler: writes the crash text to a file in the log dir (else the crash
 * dir), hands it to the callback, then to the handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String time = MainActivity.getDateFormat().format(new Date());
        String crashInfo = crashText(time, MainActivity.getVersionName(), MainActivity.getVersionCode(), throwable);
        String dir = MainActivity.getLogDir() == null ? MainActivity.getCrashDir() : MainActivity.getLogDir();
        String filePath = dir + time + ".txt";
        if (MainActivity.prepareFile(filePath)) {
            MainActivity.saveCrashInfo(crashInfo, filePath);
        } else {
            Log.e("CrashUtils", "create " + filePath + " failed!");
        }
        if (MainActivity.getErrorCallback() != null) {
            MainActivity.getErrorCallback().onCrash(crashInfo, throwable);
        }
        if (MainActivity.getDefaultHandler() != null) {
            MainActivity.getDefaultHandler().uncaughtException(thread, throwable);
        }
    }

    /**
     * The crash text of every screen's handler: time, app version, device, then the stack trace.
     */
    public static String crashText(String time, String versionName, int versionCode, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        return "Time: " + time
                + "\nApp version: " + versionName + " (" + versionCode + ")"
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\n\n" + trace;
    }
}
