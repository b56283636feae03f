/*
 * Shows the result of the direction reading and places a banner ad. onCreate picks one random
 * index, uses it both for the angle the direction image turns to and for the direction name shown,
 * and hands the again button to AgainClickListener. The turn starts in onResume and is cancelled
 * in onPause. Static members give this class its own crash setup: version info and the prior
 * default handler are read at class load, and setupCrashHandler records paths and a callback and
 * installs ResultCrashHandler. The file helpers create files and write crash text on a worker
 * thread.
 */
package com.brivono.maker.lites.direction;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.App;
import com.brivono.maker.lites.car.LuckyCarActivity;

import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.AdViews;
import unnamed.AgainClickListener;
import unnamed.CrashWriteTask;
import unnamed.ResultCrashHandler;

public class LuckyDirectionResultActivity extends AppCompatActivity {

    public static String fileSeparator = System.getProperty("file.separator");
    @SuppressLint("SimpleDateFormat")
    public static Format format = new SimpleDateFormat("MM-dd HH-mm-ss");
    public static String versionName;
    public static int versionCode;
    /**
     * Null until setupCrashHandler stores a non-blank path, which then always ends in
     * fileSeparator.
     */
    public static String outputPath;
    public static LuckyCarActivity.CrashCallback crashCallback;
    public static String cachePath;

    static {
        // Needs App.instance to be set; on a failed lookup, versionName stays null and versionCode
        // stays 0.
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
     * Captured at class initialization, before this class's setupCrashHandler can install handler,
     * so it keeps whatever default handler was in place then.
     */
    public static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * A single instance made at class load; each setupCrashHandler call installs it again.
     */
    public static final Thread.UncaughtExceptionHandler handler = new ResultCrashHandler();

    /**
     * True only if filePath ends up naming a regular file. An existing directory gives false;
     * otherwise missing parent folders are made first, and a bare name with no parent folder gives
     * false. An IOException is printed and reported as false.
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
     * Null or a plain file gives false; otherwise an existing directory, or one mkdirs creates
     * with its ancestors, gives true.
     */
    public static boolean ensureDir(final File dir) {
        if (dir != null) {
            return dir.exists() ? dir.isDirectory() : dir.mkdirs();
        }
        return false;
    }

    /**
     * Blocks on the Future from CrashWriteTask; a false result, an interruption or a task
     * exception all reach the single error log.
     */
    public static void writeCrashInfo(final String crashInfo, final String filePath) {
        // The write runs on its own thread; this call waits for its result.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> writeSucceed = executor.submit(new CrashWriteTask(filePath, crashInfo));
        // No new tasks are accepted after this, and the submitted write still completes, after
        // which the worker thread can exit.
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


    public ObjectAnimator rotateAnimator;
    /**
     * Eight final angles in 45-degree steps. The same random index also reads R.array.direction,
     * so that array needs at least eight entries in the same order as these angles.
     */
    public float[] rotationAngles = {45f, 90f, 135f, 180f, 225f, 270f, 315f, 360f};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_direction_result);
        AdViews.showBanner(this, (ViewGroup) findViewById(R.id.ad_container));
        AppCompatImageView directionImage = (AppCompatImageView) findViewById(R.id.image_direction_result);
        AppCompatTextView directionTitleText = (AppCompatTextView) findViewById(R.id.text_direction_result_title);
        AppCompatTextView directionInfoText = (AppCompatTextView) findViewById(R.id.text_direction_result_info);
        String[] direction = getResources().getStringArray(R.array.direction);
        // nextInt(8) yields 0 through 7; for example, index 2 turns the image to 135 degrees and
        // shows direction[2] as the title.
        int index = new Random().nextInt(rotationAngles.length);
        // A single 300 ms turn from 0 to the chosen angle with no repeat, so the image comes to
        // rest at that angle.
        rotateAnimator = ObjectAnimator.ofFloat(directionImage, "rotation", 0, rotationAngles[index]);
        rotateAnimator.setDuration(300);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // toUpperCase without a locale argument follows the device's default locale.
        directionTitleText.setText(direction[index].toUpperCase());
        // The direction name fills the placeholder in the localized lucky_direction_info string;
        // Locale.getDefault governs any locale-sensitive formatting.
        directionInfoText.setText(String.format(Locale.getDefault(), getString(R.string.lucky_direction_info), direction[index]));
        // Click handling for the again button is delegated to AgainClickListener, which receives
        // this activity.
        findViewById(R.id.fl_again_direction).setOnClickListener(new AgainClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the turn wherever it is when the screen leaves the foreground.
        rotateAnimator.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The index is chosen once in onCreate, so each resume replays the same turn from 0 to the
        // same angle.
        rotateAnimator.start();
    }

    /**
     * "/data/logs" becomes "/data/logs/", and null, "" or whitespace become null. cachePath is a
     * "crash" folder under the external cache when storage is mounted and that folder is
     * available, else under the internal cache. The callback is stored even when null, and the
     * process default handler is then replaced.
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void setupCrashHandler(String outputPath, LuckyCarActivity.CrashCallback callback) {

        if (isBlank(outputPath)) {
            LuckyDirectionResultActivity.outputPath = null;
        } else {
            LuckyDirectionResultActivity.outputPath = outputPath.endsWith(fileSeparator) ? outputPath
                    : outputPath + fileSeparator;
        }
        // getExternalCacheDir can return null while storage is unavailable, so its result is
        // checked as well as the mount state.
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
     * Null, "" and whitespace-only text give true; any non-whitespace character gives false.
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
     * "" counts as blank, so this ends with a null outputPath and a null callback.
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
        // getAbsolutePath turns a relative File into a full path before the separator check.
        setupCrashHandler(outputPath.getAbsolutePath(), null);
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void setupCrashHandlerForFile(@NonNull File outputPath, LuckyCarActivity.CrashCallback callback) {
        setupCrashHandler(outputPath.getAbsolutePath(), callback);
    }

    /**
     * Both null gives true, only first null gives false, and otherwise first.equals decides.
     */
    public static boolean isEqual(Object first, Object second) {
        return first == second || first != null && first.equals(second);
    }

    public interface CrashCallback {
        void onCrash(String crashInfo, Throwable e);
    }
}
