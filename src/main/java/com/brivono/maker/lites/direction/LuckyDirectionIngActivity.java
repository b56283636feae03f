/*
 * Shows a spinning image while an analysis runs. onCreate builds a rotation animator and attaches
 * RotateListener, onResume starts the animator, onPause cancels it, and back presses are
 * swallowed. The static members give this class its own crash setup, with fields separate from the
 * other activities'. Class load reads the app's version and captures the prior default handler,
 * and setupCrashHandler records output and cache paths and a callback before installing
 * IngCrashHandler. The file helpers create files along with their parent folders and write crash
 * text on a worker thread while the caller waits.
 */
package com.brivono.maker.lites.direction;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.App;
import com.brivono.maker.lites.car.LuckyCarActivity;

import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.CrashWriteTask;
import unnamed.IngCrashHandler;
import unnamed.RotateListener;

public class LuckyDirectionIngActivity extends AppCompatActivity {
    public static String fileSeparator = System.getProperty("file.separator");
    @SuppressLint("SimpleDateFormat")
    public static Format format = new SimpleDateFormat("MM-dd HH-mm-ss");
    public static String versionName;
    public static int versionCode;
    /**
     * Set only by this class's setupCrashHandler: null for a blank path, otherwise ending in
     * fileSeparator.
     */
    public static String outputPath;
    public static LuckyCarActivity.CrashCallback crashCallback;
    /**
     * Null until setupCrashHandler runs; then a "crash" folder path under the external cache when
     * it is available, else under the internal cache.
     */
    public static String cachePath;

    static {
        // Needs App.instance to be set already; a failed lookup leaves versionName null and
        // versionCode 0.
        try {
            PackageInfo pi = App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0);
            if (pi != null) {
                versionName = pi.versionName;
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captured at class initialization, before setupCrashHandler can install handler, so it
     * keeps the earlier default.
     */
    public static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * One instance, created at class load, which setupCrashHandler installs as the process
     * default.
     */
    public static final Thread.UncaughtExceptionHandler handler = new IngCrashHandler();

    /**
     * For example, "logs/a/crash.txt" with "logs" missing first creates logs/a, then the file. An
     * existing directory at filePath gives false, and a bare file name with no parent folder also
     * gives false.
     */
    public static boolean createFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        if (!ensureDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean accessCreateFile(String filePath) {
        return createFile(filePath);
    }

    /**
     * Null, or a plain file at dir's path, gives false; otherwise it succeeds when dir is already
     * a directory or when mkdirs creates it with any missing ancestors.
     */
    public static boolean ensureDir(final File dir) {
        if (dir != null) {
            return dir.exists() ? dir.isDirectory() : dir.mkdirs();
        }
        return false;
    }

    /**
     * Blocks until CrashWriteTask reports back; anything other than a true result ends in the
     * error log.
     */
    public static void writeCrashInfo(final String crashInfo, final String filePath) {
        // The write runs on its own thread; this call waits for its result.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> writeSucceed = executor.submit(new CrashWriteTask(filePath, crashInfo));
        // shutdown accepts no new tasks but lets the submitted write finish, so the worker thread
        // does not outlive it.
        executor.shutdown();
        try {
            if (writeSucceed.get()) {
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Log.e("CrashUtils", "write crash info to " + filePath + " failed!");
    }

    public static void accessWriteCrashInfo(String crashInfo, String filePath) {
        writeCrashInfo(crashInfo, filePath);
    }

    /**
     * Bound in onCreate and used as the target of rotateAnimator.
     */
    public AppCompatImageView rotateImage;
    public ObjectAnimator rotateAnimator;

    public static Format getDateFormat() {
        return format;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getOutputPath() {
        return outputPath;
    }

    public static String getCachePath() {
        return cachePath;
    }

    public static LuckyCarActivity.CrashCallback getCrashCallback() {
        return crashCallback;
    }

    public static Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_direction_ing);
        rotateImage = (AppCompatImageView) findViewById(R.id.image_direction_analyzing);
        // Rotates the image from 0 to 360 degrees over 500 ms at constant speed. With RESTART each
        // cycle jumps back to 0, and a repeat count of 8 gives 9 turns in all, about 4.5 seconds.
        rotateAnimator = ObjectAnimator.ofFloat(rotateImage, "rotation", 0, 360);
        rotateAnimator.setDuration(500);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(8);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // RotateListener receives this activity and the animator's events; cancel in onPause also
        // counts as an end, since a cancelled animator reports cancel and then end.
        rotateAnimator.addListener(new RotateListener(this));
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored on this screen.
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spin partway through a turn when the screen leaves the foreground.
        rotateAnimator.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first run also starts here, not in onCreate. start begins again at 0 degrees with
        // the full repeat count, so returning to the screen replays the whole sequence rather than
        // continuing it.
        rotateAnimator.start();
    }

    /**
     * A blank path stores null, and any other path gets one trailing separator, so "/data/logs"
     * becomes "/data/logs/". The callback is stored even when null, and handler then replaces the
     * process default; a repeated call overwrites all three fields.
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void setupCrashHandler(String outputPath, LuckyCarActivity.CrashCallback callback) {

        if (isBlank(outputPath)) {
            LuckyDirectionIngActivity.outputPath = null;
        } else {
            LuckyDirectionIngActivity.outputPath = outputPath.endsWith(fileSeparator) ? outputPath
                    : outputPath + fileSeparator;
        }
        // getExternalCacheDir can return null even when the state is checked, so both tests guard
        // the external branch.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && App.instance.getExternalCacheDir() != null) {
            cachePath = App.instance.getExternalCacheDir()
                    + fileSeparator
                    + "crash"
                    + fileSeparator;
        } else {
            cachePath = App.instance.getCacheDir()
                    + fileSeparator
                    + "crash"
                    + fileSeparator;
        }
        crashCallback = callback;
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }


    /**
     * True for null, "" or whitespace-only text such as "  "; the first non-whitespace character
     * returns false.
     */
    public static boolean isBlank(final String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * "" is treated as blank, so this stores a null outputPath and a null callback.
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setupDefaultCrashHandler() {
        setupCrashHandlerAt("");
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setupCrashHandler(LuckyCarActivity.CrashCallback callback) {
        setupCrashHandler("", callback);
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setupCrashHandlerAt(String outputPath) {
        setupCrashHandler(outputPath, null);
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setupCrashHandlerAtFile(@NonNull File outputPath) {
        // getAbsolutePath resolves a relative File before the trailing separator is checked.
        setupCrashHandler(outputPath.getAbsolutePath(), null);
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void setupCrashHandlerForFile(@NonNull File outputPath, LuckyCarActivity.CrashCallback callback) {
        setupCrashHandler(outputPath.getAbsolutePath(), callback);
    }

    /**
     * Null-safe: both null gives true, only first null gives false, and otherwise first.equals
     * decides.
     */
    public static boolean isEqual(Object first, Object second) {
        return first == second || first != null && first.equals(second);
    }

    public interface CrashCallback {
        void onCrash(String crashInfo, Throwable e);
    }
}
