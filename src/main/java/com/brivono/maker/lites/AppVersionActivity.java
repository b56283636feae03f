/*
 * Screen that shows the app's version label and hosts a banner ad and a native ad. onCreate
 * applies the saved language, inflates the layout, builds an AdHelper, fills in the version text
 * and loads both ads. Each onResume resumes the helper.
 */
package com.brivono.maker.lites;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivono.changer.plus.nmd.R;

import unnamed.AdHelper;
import unnamed.AdViews;
import unnamed.LanguagePrefs;
import unnamed.LocaleHelper;

public class AppVersionActivity extends AppCompatActivity {
	public AdHelper adHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The language is applied before super.onCreate and setContentView, so the layout is
		// inflated with the chosen locale's resources.
		String language = LanguagePrefs.getLanguage(this);
		LocaleHelper.applyLanguage(this, language);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_version);

		adHelper = new AdHelper(this);
		AppCompatTextView text_version = (AppCompatTextView) findViewById(R.id.tv_version);
		String version = getVersionText(this);
		text_version.setText(version);
		FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.fl_banner_ad);
		AdViews.showBanner(this, bannerContainer);
		RelativeLayout rl_native_ad = (RelativeLayout) findViewById(R.id.rl_native_ad);
		AdViews.showNative(this, rl_native_ad);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(adHelper != null) {
			adHelper.resume();
		}
	}

	/**
	 * Joins the localized version label and the package's versionName with one space. If the
	 * package lookup fails, the name stays empty and the result is just the label followed by a
	 * space.
	 */
	public String getVersionText(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		String versionName = "";
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Resources resources = getResources();
		return resources.getString(R.string.version) + " " + versionName;
	}

	@Override
	public void onBackPressed(){
		finish();
	}
}
