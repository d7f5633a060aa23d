/*
 * Creates the app-wide database helper, function holder and preferences handler once per process
 * and exposes them as static fields that the activities read directly.
 */
package com.ixnovio.ijoke;

import android.app.Application;
import android.content.Context;

import com.ixnovio.relib.SharedPreferencesHandler;

public class MyApplication extends Application {
	public static final String SP_BACKGROUND_COLOR = "backgroundColor";
	public static Context appCtx;
	public static SharedPreferencesHandler settings = null;
	public static DbHandler_functions dbh = null;
	public static LocalFunctions lfh = null;
	/**
	 * Runs before any activity is created, so dbh and settings are set before screens use them.
	 */
	public void onCreate() {
	    appCtx = getApplicationContext();
		dbh = new DbHandler_functions(appCtx);
		lfh = new LocalFunctions();
		settings = new SharedPreferencesHandler(getApplicationContext());
		super.onCreate();
	}
}
