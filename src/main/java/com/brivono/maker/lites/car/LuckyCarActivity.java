/*
 * Shows the lucky-car entry screen, with name and age fields, a banner ad and a start button whose
 * listener receives this activity, and also holds a static crash-logging setup. The class
 * initializer reads the app's version name and code, and it captures the thread default
 * uncaught-exception handler that exists when the class is loaded. setupCrashLog then stores a log
 * directory, a crash directory under the cache and an optional callback in static fields, and
 * installs this class's own handler as the process-wide default. writeCrashInfo runs a write task
 * on a one-off thread and waits for it, and the remaining static helpers check blank strings,
 * prepare files and directories, and compare objects.
 */
package com.brivono.maker.lites.car;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresPermission;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.App;

import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.AdViews;
import unnamed.CrashWriteTask;
import unnamed.LanguagePrefs;
import unnamed.LocaleHelper;
import unnamed.LuckyCarCrashHandler;
import unnamed.StartCarClickListener;

public class LuckyCarActivity extends AppCompatActivity {

    /**
     * Both fields are bound in onCreate and read by hasBothInputs and, from outside, through
     * getNameEdit and getAgeEdit.
     */
    public AppCompatEditText nameEdit;
    public AppCompatEditText ageEdit;

    /**
     * Null until setupCrashLog runs; after that it is a cache directory followed by separator,
     * "crash", separator.
     */
    public static String crashDir;

    /**
     * Null when setupCrashLog received a blank path; otherwise it always ends with fileSeparator.
     */
    public static String logDir;

    public static String versionName;
    public static int versionCode;

    public static String fileSeparator = System.getProperty("file.separator");

    /**
     * Prints month-day and hour-minute-second joined by hyphens, with no colons.
     */
    @SuppressLint("SimpleDateFormat")
    public static Format dateFormat = new SimpleDateFormat("MM-dd "
            + "HH-mm-ss");

    public static CrashCallback crashCallback;

    /**
     * Holds the default handler present at class load, read before setupCrashLog replaces it; if
     * another class had already installed its own handler by then, that handler is what gets
     * captured.
     */
    public static final Thread.UncaughtExceptionHandler defaultHandler;

    public static final Thread.UncaughtExceptionHandler crashHandler;

    static {
        try {
            // Runs once at class load and dereferences App.instance, so the application object
            // must be set before this class is first touched; on NameNotFoundException,
            // versionName stays null and versionCode stays 0.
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
        crashHandler = new LuckyCarCrashHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the language it applies is already in
        // place when the layout is inflated.
        LocaleHelper.applyLanguage(this, LanguagePrefs.getLanguage(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_car);

        ViewGroup adContainer = findViewById(R.id.ad_container);
        AdViews.showBanner(this, adContainer);

        nameEdit = findViewById(R.id.edit_name_car);
        ageEdit = findViewById(R.id.edit_age_car);

        findViewById(R.id.fl_start_car).setOnClickListener(new StartCarClickListener(this));
    }

    /**
     * These static accessors let code outside this class reach the fields of the instance it is
     * given.
     */
    public static AppCompatEditText getNameEdit(LuckyCarActivity activity) {
        return activity.nameEdit;
    }

    public static AppCompatEditText getAgeEdit(LuckyCarActivity activity) {
        return activity.ageEdit;
    }

    public static boolean hasBothInputs(LuckyCarActivity activity) {
        return activity.hasBothInputs();
    }

    /**
     * TextUtils.isEmpty treats only null or zero length as empty, so a field holding just spaces
     * counts as filled, unlike isBlank below.
     */
    private boolean hasBothInputs() {
        Editable nameText = nameEdit.getText();
        Editable ageText = ageEdit.getText();
        return ! (TextUtils.isEmpty(nameText) || TextUtils.isEmpty(ageText));
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setLogDirectory(String logDir) {
        // Passes no callback, so any callback set earlier is cleared.
        setupCrashLog(logDir, null);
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
    public static void setupCrashLog(final String logDir, final CrashCallback crashCallback) {
        // Blank means null, empty or whitespace only; for any other path a missing trailing
        // separator is added, so "/sdcard/logs" becomes "/sdcard/logs/" and "/sdcard/logs/" is
        // kept as is.
        if (isBlank(logDir)) {
            LuckyCarActivity.logDir = null;
        } else {
            LuckyCarActivity.logDir = !logDir.endsWith(fileSeparator)
                    ? logDir + fileSeparator : logDir;
        }
        // Prefer the external cache when storage is mounted, else the internal cache.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (mounted && App.instance.getExternalCacheDir() != null) {
            LuckyCarActivity.crashDir = App.instance.getExternalCacheDir()
                    + fileSeparator + "crash" + fileSeparator;
        } else {
            LuckyCarActivity.crashDir = App.instance.getCacheDir()
                    + fileSeparator + "crash" + fileSeparator;
        }
        // A null callback still overwrites the stored one, and the installed handler serves every
        // thread in the process until something else replaces it.
        LuckyCarActivity.crashCallback = crashCallback;
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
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

    public static CrashCallback getCrashCallback() {
        return crashCallback;
    }

    public static void saveCrashInfo(final String error, final String crashFile) {
        writeCrashInfo(error, crashFile);
    }

    public static void writeCrashInfo(final String error, final String crashFile) {
        // The caller is blocked until the task finishes, because shutdown only refuses new work
        // and future.get waits for the result; true returns quietly, while false, an interrupt or
        // an exception from the task all end in the error log.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // CrashWriteTask takes the file path first and the text second, the reverse of this
        // method's parameter order.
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
     * Example: null, "" and " \t" give true; " a " stops at the 'a' and gives false.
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
     * An existing path gives true only if it is a regular file, so an existing directory gives
     * false. A bare name such as "log.txt" has no parent File, so ensureDir fails and the result
     * is false. An IOException is printed and also gives false.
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
     * Null gives false; an existing path passes only if it is a directory; otherwise mkdirs
     * creates it along with any missing parents.
     */
    public static boolean ensureDir(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * The same reference, including both null, gives true; a null first against a non-null second
     * gives false without calling equals.
     */
    public static boolean isEqual(Object first, Object second)
    {
        return first == second || first != null && first.equals(second);
    }

    /**
     * Receives the crash file path and the throwable; it is stored by setupCrashLog and read back
     * through getCrashCallback.
     */
    public interface CrashCallback {
        void onCrash(String crashFile, Throwable throwable);
    }
}
