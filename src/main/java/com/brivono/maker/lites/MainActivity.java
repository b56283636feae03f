/*
 * Main screen of the app, plus a set of static crash-logging and file helpers. onCreate applies
 * the saved language, schedules a rating dialog, creates an AdHelper and wires the drawer menu and
 * three feature buttons to listener classes. onResume resumes the helper and reloads a top and a
 * bottom banner each time. Every initCrashHandler overload funnels into the static two-argument
 * form, which stores a log directory, picks a crash directory, keeps the callback and installs
 * CrashHandler as the default handler. The static initializers read App.instance, so this class
 * must first load after App.onCreate has run.
 */
package com.brivono.maker.lites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.car.LuckyCarActivity;
import com.suit.you.dialogutils.SimPleDialog;
import com.suit.you.dialogutils.SimleDialogSchedule;

import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.AdHelper;
import unnamed.AdViews;
import unnamed.CrashHandler;
import unnamed.CrashWriteTask;
import unnamed.FakeLocationClickListener;
import unnamed.LanguagePrefs;
import unnamed.LocaleHelper;
import unnamed.LuckyCarClickListener;
import unnamed.LuckyDirectionClickListener;
import unnamed.MenuButtonClickListener;
import unnamed.NavItemListener;
import unnamed.RateDialogListener;

public class MainActivity extends AppCompatActivity{
	public DrawerLayout drawerLayout;
	public NavigationView navigationView;
	public SimPleDialog ratingDialog;
	public AdHelper adHelper;

	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
		String language = LanguagePrefs.getLanguage(this);
		LocaleHelper.applyLanguage(this, language);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The rating dialog is built and handed to the scheduler before the ad helper and the
		// views are set up.
		showRatingDialog(this);

		adHelper = new AdHelper(this);
		initViews();
		bindButtonListeners();
    }

	@Override
	public void onResume() {
		super.onResume();
		// A null check guards against resume running before onCreate has assigned the helper.
		if(adHelper != null){
			adHelper.resume();
		}
		// Ad
		ViewGroup topBannerContainer = (ViewGroup) findViewById(R.id.ad_banner_container_top);
		// Banners are reloaded on every resume, not only once at creation.
		AdViews.showBanner(this, topBannerContainer);
		ViewGroup bottomBannerContainer = (ViewGroup) findViewById(R.id.ad_banner_container_bottom);
		AdViews.showBanner(this, bottomBannerContainer);
	}

	private void initViews() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		View menuButton = findViewById(R.id.img);
		// The menu button is forced visible here, whatever the layout declares.
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(new MenuButtonClickListener(this));

		navigationView.setNavigationItemSelectedListener(new NavItemListener(this));
	}

	/**
	 * Static accessor for the drawer; it returns null until initViews has run.
	 */
	public static DrawerLayout getDrawerLayout(MainActivity activity) {
		return activity.drawerLayout;
	}

	private void bindButtonListeners() {
		findViewById(R.id.btn_fake_location).setOnClickListener(new FakeLocationClickListener(this));
		findViewById(R.id.btn_lucky_car).setOnClickListener(new LuckyCarClickListener(this));
		findViewById(R.id.btn_lucky_direction).setOnClickListener(new LuckyDirectionClickListener(this));

	}

	private void showRatingDialog(Activity activity) {

		// The dialog's locale comes from the same saved language the activity uses, so its text
		// matches the rest of the UI.
		ratingDialog = new SimPleDialog.Builder(activity)
				.ratingListener(new RateDialogListener(this, activity))
				// 设置评价对话框取消监听器
				.setCancelListener(() -> {
					return true;
				})
				.setDialogLocale(LocaleHelper.toLocale(LanguagePrefs.getLanguage(activity)))
				.build();

		// 使用对话框调度器进行调度
		SimleDialogSchedule instance = SimleDialogSchedule.getInstance();
		// 设置延迟时间
		instance.setDelayTime(60);
		// 设置提示对话框实例
		instance.setSimPleDialog(ratingDialog);
		instance.start(10, 15, 30);
	}

	/**
	 * Returns null until showRatingDialog has run in onCreate.
	 */
	public static SimPleDialog getRatingDialog(MainActivity activity) {
		return activity.ratingDialog;
	}

	@RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	public void initDefaultCrashHandler() {
		// The empty string counts as blank, so logDir ends up null.
		initCrashHandler("");
	}

	@SuppressLint("SimpleDateFormat")
	public static Format dateFormat = new SimpleDateFormat("MM-dd HH-mm-ss");

	public static Format getDateFormat() {
		return dateFormat;
	}

	public static boolean prepareFile(final String filePath) {
		return ensureFile(filePath);
	}

	/**
	 * Returns true only for an existing regular file or a newly created one. An existing directory
	 * at the path gives false. Missing parent directories are created first, and an IOException is
	 * printed and turned into false.
	 */
	public static boolean ensureFile(final String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			return file.isFile();
		}
		// A bare name such as "log.txt" has no parent File, so ensureDirectory receives null and
		// this returns false.
		if (!ensureDirectory(file.getParentFile())) {
			return false;
		}
		try {
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A null dir gives false. An existing path gives true only if it is a directory. Otherwise
	 * mkdirs creates it along with any missing ancestors.
	 */
	public static boolean ensureDirectory(final File dir) {
		if (dir != null) {
			if (dir.exists()) {
				return dir.isDirectory();
			} else {
				return dir.mkdirs();
			}
		}
		return false;
	}

	public static void saveCrashInfo(final String info, final String logDir) {
		writeCrashInfo(info, logDir);
	}

	/**
	 * Runs CrashWriteTask on a fresh single-thread executor and blocks on get() until it finishes.
	 * shutdown() still lets the queued task run, and lets the thread end afterwards. Success
	 * returns silently. A false result, interruption or task exception all fall through to the
	 * error log.
	 */
	public static void writeCrashInfo(final String info, final String logDir) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		final Future<Boolean> submit = executor.submit(new CrashWriteTask(logDir, info));
		executor.shutdown();
		try {
			if (submit.get()) {
				return;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		Log.e("CrashUtils", "write crash info to " + logDir + " failed!");
	}

	/**
	 * Returns true for null, for the empty string and for whitespace-only text. For example, " \t"
	 * gives true and " a " gives false.
	 */
	public static boolean isBlank(String input) {
		if (input == null) {
			return true;
		}
		for (int i = 0, length = input.length(); i < length; ++i) {
			if (!Character.isWhitespace(input.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * On Android this property is "/"; it is used to end every directory path this class builds.
	 */
	public static String fileSeparator = System.getProperty("file.separator");
	public static String crashDir;
	/**
	 * Typed as LuckyCarActivity's callback interface, the type that every initCrashHandler
	 * overload accepts.
	 */
	public static LuckyCarActivity.CrashCallback errorCallback;
	public static String logDir;

	public static String getCrashDir() {
		return crashDir;
	}

	public static String getLogDir() {
		return logDir;
	}

	public static LuckyCarActivity.CrashCallback getErrorCallback() {
		return errorCallback;
	}

	@RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	public void initCrashHandler(@NonNull final File logDir) {
		initCrashHandler(logDir.getAbsolutePath(), null);
	}

	@RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	public void initCrashHandler(final String logDir) {
		initCrashHandler(logDir, null);
	}

	/**
	 * The language is both applied and saved before anything else. A fresh MainActivity is then
	 * started in a cleared new task, and the process is killed. On restart, App.attachBaseContext
	 * reads the saved value, so saving it before the kill is what carries the choice across.
	 */
	private void relaunch(String language) {
		// save user's select language
		LocaleHelper.applyLanguage(this, language);
		LanguagePrefs.saveLanguage(this, language);
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}


	@RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	public void initCrashHandler(final LuckyCarActivity.CrashCallback errorCallback) {
		initCrashHandler("", errorCallback);
	}

	/**
	 * Static entry point that reaches the private relaunch from outside the instance.
	 */
	public static void restartApp(MainActivity activity, String language) {
		activity.relaunch(language);
	}

	@RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	public static void initCrashHandler(@NonNull final File logDir, final LuckyCarActivity.CrashCallback errorCallback) {
		initCrashHandler(logDir.getAbsolutePath(), errorCallback);
	}

	public interface CrashCallback {
		void onCrash(String crashInfo, Throwable throwable);
	}

	@RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	public static void initCrashHandler(final String logDir, final LuckyCarActivity.CrashCallback errorCallback) {
		// A blank dir becomes null; otherwise a trailing separator is added if needed. For
		// example, "logs" becomes "logs/", and "logs/" is kept as is.
		if (isBlank(logDir)) {
			MainActivity.logDir = null;
		} else {
			MainActivity.logDir = logDir.endsWith(fileSeparator) ? logDir : logDir + fileSeparator;
		}
		// The external cache is used only when external storage is mounted and the directory is
		// non-null. Otherwise the internal cache is used. Either way, the result ends in "crash"
		// plus a separator.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& App.instance.getExternalCacheDir() != null) {
			crashDir = App.instance.getExternalCacheDir() + fileSeparator + "crash" + fileSeparator;
		} else {
			crashDir = App.instance.getCacheDir() + fileSeparator + "crash" + fileSeparator;
		}
		MainActivity.errorCallback = errorCallback;
		// This replaces the process-wide handler; the previous one was captured into
		// defaultHandler when the class loaded.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	public static String versionName;
	public static int versionCode;

	static {
		try {
			final PackageInfo packageInfo = App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0);
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
				versionCode = packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static String getVersionName() {
		return versionName;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	/**
	 * Captured during static initialization, which completes before any static initCrashHandler
	 * call can run. It therefore holds the handler that was in place before CrashHandler is
	 * installed here.
	 */
	public static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	public static final Thread.UncaughtExceptionHandler crashHandler = new CrashHandler();

	public static Thread.UncaughtExceptionHandler getDefaultHandler() {
		return defaultHandler;
	}

	// Prints four-digit numbers that equal the product of two two-digit numbers made from their own digits
	public class FactorSearch {
		/**
		 * Splits m into four digits, then tries each ordered arrangement as (ab)*(cd) with a and c
		 * nonzero. For 1260 the first hit is a=2, b=1, c=6, d=0, printing "1260=21*60". Numbers
		 * ending in 00 are skipped outright.
		 */
		public void printFactorization(String[] args) {
			int i, j, k, m;
			int a, b, c, d;
			int n, count;
			int[] num = new int[4];
			for(m = 1000; m < 10000; m++) {
				num[0] = m / 1000;
				num[1] = m % 1000 / 100;
				num[2] = m % 100 / 10;
				num[3] = m % 10;
				if(num[2] == 0 && num[3] == 0)
					continue;
				count = 0;
				for(i = 0; i < num.length; i++) {
					if(num[i] == 0)
						continue;
					a = num[i];
					for (j = 0; j < num.length; j++) {
						if (j == i)
							continue;
						b = num[j];
						for (k = 0; k < num.length; k++) {
							if (k == i || k == j)
								continue;
							if(num[k] == 0)
								continue;
							c = num[k];
							for(n = 0; n < num.length; n++) {
								if(n == i || n == j || n == k)
									continue;
								d = num[n];
								// The break leaves only the innermost loop; count == 0 then blocks
								// further matches, so each m prints at most once.
								if(m == (a * 10 + b) * (c * 10 + d) && count == 0) {
									System.out.print(m + "=");
									System.out.println((a * 10 + b) + "*" + (c * 10 + d));
									count = 1;
									break;
								}
							}
						}
					}
				}
			}
		}
	}
}
