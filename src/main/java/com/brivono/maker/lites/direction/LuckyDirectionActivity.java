/*
 * Shows a form for a name and a birthday and hands the start button to StartClickListener, while
 * static access methods let other classes reach the private isFull check and the two edit fields.
 * Alongside this sits a static crash-reporting setup. Class initialization reads the app's version
 * and captures the current default uncaught-exception handler. setupCrashHandler later records an
 * output directory, a crash cache directory and a callback, then installs DirectionCrashHandler as
 * the process default. The file helpers create a file together with its parent folders and write
 * crash text on a worker thread while the caller waits; isBlank decides whether a given output
 * path counts as absent.
 */
package com.brivono.maker.lites.direction;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.App;
import com.brivono.maker.lites.car.LuckyCarActivity;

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

import unnamed.CrashWriteTask;
import unnamed.DirectionCrashHandler;
import unnamed.LanguagePrefs;
import unnamed.LocaleHelper;
import unnamed.StartClickListener;

public class LuckyDirectionActivity extends AppCompatActivity {
    /**
     * Read once at class load; it is both tested and appended when outputPath gets its trailing
     * separator, and it separates the parts of cachePath.
     */
    public static String fileSeparator = System.getProperty("file.separator");
    @SuppressLint("SimpleDateFormat")
    public static Format format = new SimpleDateFormat("MM-dd HH-mm-ss");
    /**
     * Filled by the static block below; stays null, and versionCode stays 0, if the package lookup
     * fails.
     */
    public static String versionName;
    public static int versionCode;
    /**
     * Set only by setupCrashHandler: null when the given path was blank, otherwise the path ending
     * in fileSeparator.
     */
    public static String outputPath;
    public static LuckyCarActivity.CrashCallback crashCallback;
    /**
     * Null until setupCrashHandler runs, then a "crash" folder path under the external or the
     * internal cache directory, always ending in fileSeparator.
     */
    public static String cachePath;

    static {
        // Static initializers run in source order, so this block runs after fileSeparator and
        // format are set and before defaultHandler is captured; it needs App.instance to be set
        // already.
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
     * Captured during class initialization, which happens before any call to
     * setupCrashHandler. It therefore holds whatever handler was the default before this
     * class installed its own.
     */
    public static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Created once at class initialization; every call to setupCrashHandler installs this same
     * instance.
     */
    public static final Thread.UncaughtExceptionHandler handler = new DirectionCrashHandler();
    
    /**
     * Returns true when filePath names a regular file by the end of the call. An existing file is
     * accepted as it is, an existing directory gives false, and otherwise missing parent folders
     * are made before the file. A bare name such as "x.txt" has no parent File, so ensureDir gets
     * null and the call returns false without creating anything. I/O errors are printed and
     * reported as false.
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

    /**
     * Static pass-through to createFile with the same result.
     */
    public static boolean accessCreateFile(String filePath) {
        return createFile(filePath);
    }
    
    /**
     * Succeeds when dir already is a directory or when mkdirs creates it along with any missing
     * ancestors; null, or a plain file at that path, gives false.
     */
    public static boolean ensureDir(final File dir) {
        if (dir != null) {
            return dir.exists() ? dir.isDirectory() : dir.mkdirs();
        }
        return false;
    }
    
    /**
     * Hands the write to CrashWriteTask on a fresh single-thread executor. Only a true result
     * returns quietly; a false result or an exception from the task ends in one error log naming
     * the path.
     */
    public static void writeCrashInfo(final String crashInfo, final String filePath) {
        // The write runs on its own thread; this call waits for its result.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> writeSucceed = executor.submit(new CrashWriteTask(filePath, crashInfo));
        // shutdown lets the task already submitted finish but accepts no new tasks, so the worker
        // thread ends after this one write.
        executor.shutdown();
        try {
            // get blocks until the task completes; an interruption or a task exception is printed
            // and then falls through to the error log.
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
     * Bound in onCreate and null before that, so isFull and the access methods require onCreate to
     * have run.
     */
    public AppCompatEditText nameEdit;
    
    public AppCompatEditText birthdayEdit;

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
    
    /**
     * True only when both fields hold at least one character; TextUtils.isEmpty checks only for
     * null or zero length, so a name of a single space counts as filled.
     */
    private boolean isFull() {
        Editable nameEditable = nameEdit.getText();
        Editable birthdayEditable = birthdayEdit.getText();
        return !TextUtils.isEmpty(nameEditable) && !TextUtils.isEmpty(birthdayEditable);
    }

    /**
     * Gives code outside this class a static route to the private isFull check of a given
     * activity.
     */
    public static boolean accessIsFull(LuckyDirectionActivity activity) {
        return activity.isFull();
    }

    public static AppCompatEditText accessNameEdit(LuckyDirectionActivity activity) {
        return activity.nameEdit;
    }

    public static AppCompatEditText accessBirthdayEdit(LuckyDirectionActivity activity) {
        return activity.birthdayEdit;
    }
    
    public static Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    
        // The saved language setting is applied before super.onCreate, so the layout inflated
        // below is created after the change.
        LocaleHelper.applyLanguage(this, LanguagePrefs.getLanguage(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_direction);
        nameEdit = (AppCompatEditText) findViewById(R.id.edit_name_direction);
        birthdayEdit = (AppCompatEditText) findViewById(R.id.edit_birthday_direction);
        // Click handling for the start button is delegated to StartClickListener, which receives
        // this activity.
        findViewById(R.id.fl_start_direction).setOnClickListener(new StartClickListener(this));
    }
    
    /**
     * For example, "/data/logs" is stored as "/data/logs/" and "/data/logs/" is kept as it is,
     * while null, "" or "  " store null. The callback is stored even when null, and handler then
     * replaces the process default. A repeated call overwrites outputPath, cachePath and
     * crashCallback and installs the same handler again.
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void setupCrashHandler(String outputPath, LuckyCarActivity.CrashCallback callback) {
    
        if (isBlank(outputPath)) {
            LuckyDirectionActivity.outputPath = null;
        } else {
            LuckyDirectionActivity.outputPath = outputPath.endsWith(fileSeparator) ? outputPath
                    : outputPath + fileSeparator;
        }
        // Both checks are needed, because getExternalCacheDir can return null when external
        // storage is not available.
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
     * Null, "" and whitespace-only text such as " \t" give true; the loop returns false at the
     * first character that is not whitespace.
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
     * Null, a zero-length array of any element type, a zero-length CharSequence, and an empty
     * collection, map or sparse container count as empty; any other object gives false. Only
     * length is tested, so " " is not empty here although isBlank calls it blank.
     */
    public static boolean isEmpty(Object obj) {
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
        // SparseLongArray exists only from API 18 and LongSparseArray from API 16, so the SDK
        // check comes first and skips the type test on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseArrayCompat && ((SparseArrayCompat) obj).size() == 0) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0;
    }
    
    /**
     * Passing "" makes setupCrashHandler store a null outputPath; the callback is null as well.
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
    
    /**
     * getAbsolutePath turns a relative File into a full path before the trailing separator is
     * checked.
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void setupCrashHandlerAtFile(@NonNull File outputPath) {
        setupCrashHandler(outputPath.getAbsolutePath(), null);
    }
    
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void setupCrashHandlerForFile(@NonNull File outputPath, LuckyCarActivity.CrashCallback callback) {
        setupCrashHandler(outputPath.getAbsolutePath(), callback);
    }

    /**
     * Both null gives true, only first null gives false, and otherwise first.equals decides; &&
     * binds tighter than ||, so the null test guards the equals call.
     */
    public static boolean isEqual(Object first, Object second) {
        return first == second || first != null && first.equals(second);
    }
    
    public interface CrashCallback {
        void onCrash(String crashInfo, Throwable e);
    }
}
