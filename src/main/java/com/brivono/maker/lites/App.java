/*
 * Application subclass that applies the saved language to the base context before any component
 * starts, and publishes itself in a static field once onCreate runs.
 */
package com.brivono.maker.lites;

import android.app.Application;
import android.content.Context;

import unnamed.LanguagePrefs;
import unnamed.LocaleHelper;

public class App extends Application {
	public String apiKeyA = "YOUR_API_KEY_A";
	public String apiKeyB = "YOUR_API_KEY_B";

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		String language = LanguagePrefs.getLanguage(this);
		LocaleHelper.applyLanguage(this, language);
	}
	public static App instance;
	@Override
	public void onCreate() {
		super.onCreate();

		instance = App.this;
	}
}
