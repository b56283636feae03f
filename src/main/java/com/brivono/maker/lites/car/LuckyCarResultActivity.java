/*
 * Shows the result screen: it fills a list of seven CarInfo entries, picks one at random, and
 * shows that entry's image, its name as the title and a formatted info line, with an again button
 * whose listener receives this activity. The class also holds its own static crash-log state
 * (version info read at class load, the handler captured then, log and crash directories, and a
 * callback), which setupCrashLog and its wrappers set before installing this class's handler
 * process-wide. writeCrashInfo waits for a one-off write task, and the rest are static checks for
 * blank strings, files, directories, equality and null-or-empty collections, maps, text and
 * Android sparse containers.
 */
package com.brivono.maker.lites.car;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.AgainCarClickListener;
import unnamed.CarInfo;
import unnamed.CrashWriteTask;
import unnamed.LuckyCarResultCrashHandler;

public class LuckyCarResultActivity extends AppCompatActivity {

    /**
     * Null when setupCrashLog got a blank path; otherwise it always ends with fileSeparator, e.g.
     * "/data/logs" is stored as "/data/logs/".
     */
    public static String logDir;

    /**
     * Assigned only in setupCrashLog, as a cache directory followed by separator, "crash",
     * separator.
     */
    public static String crashDir;

    /**
     * Overwritten by every setupCrashLog call, including with null.
     */
    public static LuckyCarActivity.CrashCallback crashCallback;

    public static String fileSeparator = System.getProperty("file.separator");

    /**
     * Gives month-day and hour-minute-second separated by hyphens, without colons.
     */
    @SuppressLint("SimpleDateFormat")
    public static Format dateFormat = new SimpleDateFormat("MM-dd "
            + "HH-mm-ss");

    public static String versionName;
    public static int versionCode;

    /**
     * Captured at class load, before any setupCrashLog call here replaces the default; if another
     * class had already installed its handler, this holds that one.
     */
    public static final Thread.UncaughtExceptionHandler defaultHandler;

    public static final Thread.UncaughtExceptionHandler crashHandler;

    static {
        // Needs App.instance before the class loads; if the package is not found, versionName
        // stays null and versionCode stays 0.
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
        crashHandler = new LuckyCarResultCrashHandler();
    }

    public AppCompatImageView carImage;
    public AppCompatTextView titleText;
    public AppCompatTextView infoText;

    /**
     * Empty until populateCarList runs; each activity instance gets its own list.
     */
    public List<CarInfo> carList = new ArrayList<>();

    /**
     * Each entry pairs a car drawable with its name string, seven in all; calling this a second
     * time would append another seven, giving fourteen.
     */
    private void populateCarList() {
        carList.add(new CarInfo(R.drawable.car_audi, R.string.audi));
        carList.add(new CarInfo(R.drawable.car_bugatti, R.string.bugatti));
        carList.add(new CarInfo(R.drawable.car_ferrari, R.string.ferrari));
        carList.add(new CarInfo(R.drawable.car_lamborghini, R.string.lamborghini));
        carList.add(new CarInfo(R.drawable.car_landrover, R.string.land_rover));
        carList.add(new CarInfo(R.drawable.car_maserati, R.string.maserati));
        carList.add(new CarInfo(R.drawable.car_mercedes, R.string.mercedes));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lucky_car_result);

        // Runs before the random pick below, which indexes this list and would throw on an empty
        // one.
        populateCarList();

        // The listener is built with this activity before the views below are looked up; it is
        // only invoked on a click, after onCreate returns.
        findViewById(R.id.fl_again_car).setOnClickListener(new AgainCarClickListener(this));

        carImage = findViewById(R.id.image_car);
        titleText = findViewById(R.id.text_car_info_title);
        infoText = findViewById(R.id.text_car_info);

        Random random = new Random();
        // nextInt(7) returns 0 to 6 inclusive, matching the seven entries; for example, 2 selects
        // the Ferrari drawable and string.
        int index = random.nextInt(7);
        CarInfo car = carList.get(index);
        // The one chosen entry drives all three views: the image, the title and the info line.
        carImage.setImageDrawable(ContextCompat.getDrawable(this,car.getImageRes()));
        titleText.setText(getString(car.getNameRes()));
        // The car's resolved name is the only format argument given to lucky_car_info, formatted
        // with the device's default locale.
        infoText.setText(String.format(Locale.getDefault(),getString(R.string.lucky_car_info),getString(car.getNameRes())));
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setLogDirectory(String logDir) {
        // Passes a null callback, so a callback stored earlier is cleared.
        setupCrashLog(logDir, null);
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void resetLogDirectory() {
        // An empty string is blank, so logDir becomes null; the callback is cleared and the
        // handler is installed again as well.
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
        // Null, empty and whitespace-only paths all turn into a null logDir; any other path gets a
        // trailing separator if it lacks one.
        if (isBlank(logDir)) {
            LuckyCarResultActivity.logDir = null;
        } else {
            LuckyCarResultActivity.logDir = !logDir.endsWith(fileSeparator)
                    ? logDir + fileSeparator : logDir;
        }
        // Prefer the external cache when storage is mounted, else the internal cache.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        // getExternalCacheDir can return null even when storage is mounted, in which case the
        // internal cache is used.
        if (mounted && App.instance.getExternalCacheDir() != null) {
            LuckyCarResultActivity.crashDir = App.instance.getExternalCacheDir()
                    + fileSeparator + "crash" + fileSeparator;
        } else {
            LuckyCarResultActivity.crashDir = App.instance.getCacheDir()
                    + fileSeparator + "crash" + fileSeparator;
        }
        LuckyCarResultActivity.crashCallback = crashCallback;
        // This sets the default handler for the whole process; the most recent setupCrashLog call
        // from any of the three activities decides which handler is active.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }


    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setCrashCallback(LuckyCarActivity.CrashCallback crashCallback) {
        // Going through an empty path means a configured log directory is dropped whenever the
        // callback is set this way.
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
        // The absolute path of the File is used, so a relative File is resolved against the
        // working directory.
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
        // Dereferences logDirPath first, so a null File throws before any static field changes.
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
        // Blocks the caller until the write finishes; a true result returns silently, and false,
        // an interrupt or a task exception reaches the error log.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // CrashWriteTask takes the file path first and the error text second.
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
     * Example: "" and "   " give true; " b" returns false at the 'b'.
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
     * Existing regular files give true without being touched, and existing directories give false.
     * A bare file name has no parent File, so the result is false. An IOException is printed and
     * turns into false.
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
     * Null and existing non-directories give false; a missing directory is created with all its
     * parents by mkdirs.
     */
    public static boolean ensureDir(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * In this and every isEmpty helper below, null counts as empty; otherwise the container's own
     * isEmpty or size decides.
     */
    public static boolean isEmptyCollection(final Collection obj) {
        return obj == null || obj.isEmpty();
    }

    public static boolean isEmptySimpleArrayMap(final SimpleArrayMap obj) {
        return obj == null || obj.isEmpty();
    }

    public static boolean isEmptyMap(final Map obj) {
        return obj == null || obj.isEmpty();
    }

    /**
     * The first empty match returns true; a non-null object of any unlisted type, or a non-empty
     * listed one, ends in false. CharSequence is judged by length alone, so " " is not empty. On
     * devices below API 18 a SparseLongArray, and below API 16 a LongSparseArray, also ends in
     * false.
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
     * The API 16 requirement matches the first platform version with LongSparseArray.
     */
    @RequiresApi(
            api = Build.VERSION_CODES.JELLY_BEAN
    )
    public static boolean isEmptyLongSparseArray(final LongSparseArray obj) {
        return obj == null || obj.size() == 0;
    }

    /**
     * SparseLongArray exists from API 18, hence the higher requirement than the helper above.
     */
    @RequiresApi(
            api = Build.VERSION_CODES.JELLY_BEAN_MR2
    )
    public static boolean isEmptySparseLongArray(final SparseLongArray obj) {
        return obj == null || obj.size() == 0;
    }

    /**
     * Only length is checked, so "  " counts as non-empty, unlike isBlank.
     */
    public static boolean isEmptyText(final CharSequence text) {
        return text == null || text.toString().length() == 0;
    }

    public static boolean isEmptySparseArray(final SparseArray array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmptySparseBooleanArray(final SparseBooleanArray array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmptySparseIntArray(final SparseIntArray array) {
        return array == null || array.size() == 0;
    }
    /**
     * Same null-or-zero-size rule, applied to SparseArrayCompat.
     */
    public static boolean isEmptySparseArrayCompat(final SparseArrayCompat obj) {
        return obj == null || obj.size() == 0;
    }

    /**
     * Identity comes first, so two nulls are equal and equals is never called on null.
     */
    public static boolean isEqual(Object first, Object second)
    {
        return first == second || first != null && first.equals(second);
    }

    /**
     * Has the same signature as LuckyCarActivity.CrashCallback but is a distinct type; the setters
     * and crashCallback field here use LuckyCarActivity.CrashCallback.
     */
    public interface CrashCallback {
        void onCrash(String crashFile, Throwable throwable);
    }
}
