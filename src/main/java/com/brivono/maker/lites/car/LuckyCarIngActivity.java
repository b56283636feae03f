/*
 * Shows a rolling-car screen. The image view and an array of seven car drawables are held for a
 * CarRollTimer, which is created in onCreate, started on every resume and cancelled on every
 * pause; back presses do nothing. Static accessors hand the image view, the drawable array and the
 * current index to outside code, and incrementImageIndex advances the index. The class also keeps
 * its own copy of the static crash-log state and helpers that LuckyCarActivity has (version info,
 * the handler captured at load, log and crash directories, and a callback), plus extra setters
 * that all route through setupCrashLog and a general emptiness check.
 */
package com.brivono.maker.lites.car;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.App;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.CarRollTimer;
import unnamed.CrashWriteTask;
import unnamed.LuckyCarIngCrashHandler;

public class LuckyCarIngActivity extends AppCompatActivity {

    /**
     * Set only by setupCrashLog, as the external cache when storage is mounted or the internal
     * cache otherwise, followed by separator, "crash", separator.
     */
    public static String crashDir;

    /**
     * Null after a blank path is given; otherwise it always ends with fileSeparator.
     */
    public static String logDir;

    public static String versionName;
    public static int versionCode;

    public static String fileSeparator = System.getProperty("file.separator");

    @SuppressLint("SimpleDateFormat")
    public static Format dateFormat = new SimpleDateFormat("MM-dd "
            + "HH-mm-ss");

    /**
     * Typed as LuckyCarActivity.CrashCallback, not as the nested interface declared at the end of
     * this class.
     */
    public static LuckyCarActivity.CrashCallback crashCallback;

    /**
     * Captures the default handler present when this class loads; if another activity class had
     * already installed its handler, that handler is captured instead of the platform one.
     */
    public static final Thread.UncaughtExceptionHandler defaultHandler;

    public static final Thread.UncaughtExceptionHandler crashHandler;

    static {
        // Needs App.instance to be set before this class is first used; a lookup failure leaves
        // versionName null and versionCode 0.
        try {
            PackageInfo packageInfo = App.instance.getPackageManager()
                    .getPackageInfo(App.instance.getPackageName(),
                            0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        crashHandler = new LuckyCarIngCrashHandler();
    }

    /**
     * Seven entries, so the valid indices run from 0 to 6.
     */
    public int[] carDrawables = {
            R.drawable.car_audi,
            R.drawable.car_bugatti,
            R.drawable.car_ferrari,
            R.drawable.car_lamborghini,
            R.drawable.car_landrover,
            R.drawable.car_maserati,
            R.drawable.car_mercedes};

    public AppCompatImageView carImage;
    /**
     * Starts at 0, and within this class only incrementImageIndex changes it; nothing here wraps
     * it, so code that indexes carDrawables with it must keep it below 7 itself.
     */
    public int imageIndex = 0;
    public CountDownTimer countDownTimer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_car_ing);
        carImage = findViewById(R.id.image_car_ing);
        // Created once per activity instance but not started here; onResume, which follows
        // onCreate, starts it.
        countDownTimer = new CarRollTimer(this, 5000L, 250L);
    }

    // Back navigation is intentionally disabled on this screen.
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops the timer's callbacks while the screen is not in the foreground.
        countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // CountDownTimer.start begins from the full duration each time, so returning from a pause
        // restarts the countdown instead of continuing it.
        countDownTimer.start();
    }

    // Returns the current index, then advances it.
    public static int incrementImageIndex(LuckyCarIngActivity activity) {
        // Example: with imageIndex at 2, the caller gets 2 and the field becomes 3.
        return activity.imageIndex++;
    }

    /**
     * These accessors hand the drawable array, the image view and the index of the instance they
     * are given to outside code.
     */
    public static int[] getCarDrawables(LuckyCarIngActivity activity) {
        return activity.carDrawables;
    }

    public static AppCompatImageView getCarImage(LuckyCarIngActivity activity) {
        return activity.carImage;
    }

    public static int getImageIndex(LuckyCarIngActivity activity) {
        return activity.imageIndex;
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setLogDirectory(String logDir) {
        // Passes no callback, so any callback stored earlier is replaced with null.
        setupCrashLog(logDir, null);
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void resetLogDirectory() {
        // The empty string counts as blank, so logDir becomes null; because setupCrashLog still
        // runs, this also clears the callback and installs the crash handler again.
        setLogDirectory("");
    }

    public static String getCrashDir() {
        return crashDir;
    }

    /**
     * Setup crash log.
     *
     * @param logDir
     *            The name of log directory.
     * @param crashCallback
     *            The callback of crash.
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void setupCrashLog(final String logDir, final LuckyCarActivity.CrashCallback crashCallback) {
        // A path given as "/data/logs" is stored as "/data/logs/"; a null, empty or
        // whitespace-only one leaves logDir null.
        if (isBlank(logDir)) {
            LuckyCarIngActivity.logDir = null;
        } else {
            LuckyCarIngActivity.logDir = !logDir.endsWith(fileSeparator)
                    ? logDir + fileSeparator : logDir;
        }
        // Prefer the external cache when storage is mounted, else the internal cache.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (mounted && App.instance.getExternalCacheDir() != null) {
            LuckyCarIngActivity.crashDir = App.instance.getExternalCacheDir()
                    + fileSeparator + "crash" + fileSeparator;
        } else {
            LuckyCarIngActivity.crashDir = App.instance.getCacheDir()
                    + fileSeparator + "crash" + fileSeparator;
        }
        // A later call from this class or from either of the other activities replaces the
        // process-wide handler set here.
        LuckyCarIngActivity.crashCallback = crashCallback;
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }


    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setCrashCallback(LuckyCarActivity.CrashCallback crashCallback) {
        // The empty path makes logDir null, so setting a callback this way also drops any
        // configured log directory.
        setupCrashLog("", crashCallback);
    }

    /**
     * Setup crash log.
     *
     * @param logDirPath
     *            The path of log directory.
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setLogDirectoryFile(@NonNull File logDirPath) {
        // getAbsolutePath resolves a relative File against the working directory before the
        // trailing separator is added.
        setupCrashLog(logDirPath.getAbsolutePath(), null);
    }

    /**
     * Setup crash log.
     *
     * @param logDirPath
     *            The path of log directory.
     * @param crashCallback
     *            The callback of crash.
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void setupCrashLogFile(@NonNull File logDirPath, LuckyCarActivity.CrashCallback crashCallback) {
        // A null logDirPath throws before any static field is touched.
        setupCrashLog(logDirPath.getAbsolutePath(), crashCallback);
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    public static Format getDateFormat() {
        return dateFormat;
    }

    public static LuckyCarActivity.CrashCallback getCrashCallback() {
        return crashCallback;
    }

    public static void saveCrashInfo(final String error, final String crashFile) {
        writeCrashInfo(error, crashFile);
    }

    public static void writeCrashInfo(final String error, final String crashFile) {
        // Waits on the calling thread until the task returns; false, an interrupt or a task
        // exception leads to the error log line.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The task's constructor takes the path first and the error text second.
        Future<Boolean> future = executor.submit(new CrashWriteTask(crashFile, error));
        executor.shutdown();
        try {
            if (future.get()) {
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Log.e("CrashUtils", "write crash info to " + crashFile + " failed!");
    }

    /**
     * Example: "\n " gives true; "x" gives false on its first character.
     */
    public static boolean isBlank(String string) {
        if (string == null) return true;
        int length;
        if ((length = string.length()) == 0) return true;
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An existing directory at the path gives false. A name with no parent directory gives false
     * because ensureDir receives null. An IOException from createNewFile is printed and gives
     * false.
     */
    public static boolean createFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        if (!ensureDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean ensureFile(String filePath) {
        return createFile(filePath);
    }

    /**
     * Returns false for null or for an existing non-directory; otherwise the result of mkdirs
     * decides.
     */
    public static boolean ensureDir(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * The checks run in order, and the first empty match returns true; a non-empty value of a
     * listed type, or any other non-null object, ends in false. Example: new int[0] and "" give
     * true, and " " gives false because only length is checked. SparseLongArray is recognised only
     * from API 18 and LongSparseArray only from API 16, so on older versions such objects fall
     * through to false.
     */
    public static boolean isEmptyObject(final Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }
        if (obj instanceof CharSequence && obj.toString().length() == 0) {
            return true;
        }
        if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof Map && ((Map) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof SimpleArrayMap && ((SimpleArrayMap) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof SparseArray && ((SparseArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseArrayCompat && ((SparseArrayCompat) obj).size() == 0) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0;
    }

    /**
     * Identity comes first, so two nulls are equal; a null first argument with a non-null second
     * gives false.
     */
    public static boolean isEqual(Object first, Object second)
    {
        return first == second || first != null && first.equals(second);
    }

    /**
     * Declares the same method as LuckyCarActivity.CrashCallback but is a separate type, while the
     * setters here are declared with LuckyCarActivity.CrashCallback.
     */
    public interface CrashCallback {
        void onCrash(String crashFile, Throwable throwable);
    }
}
