package com.ixnovio.relib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class NewVersionCheckHandler {
	private final String LOG_TAG = "NewVersionCheckHandler";
	
	// Put here all the shared preferences considerations
	private final String SP_PARAMETER_LAST_TIME_SHOWED_MESSAGE = "NewVersionCheckHandler_lastDateMessageShowed";
	private final String SP_PARAMETER_LAST_TIME_VERSION_CHECK = "NewVersionCheckHandler_lastDateVersionChecked";
	
	private Context _applicationContext = null;
	private String DEFAULT_MESSAGE_TITLE = "גרסה חדשה!";
	private String DEFAULT_MESSAGE_CONTENT = "גרסה חדשה זמינה כעת, אנא התחבר לגוגל פליי והורד אותה.\nגרסאות חדשות מכילות תיקוני באגים ואפשרויות חדשות!";
	private String DEFAULT_BUTTON_UPDATE_TEXT = "עדכן עכשיו";
	private String DEFAULT_BUTTON_NOT_UPDATE_TEXT = "מאוחר יותר";
	private final String DEFAULT_APPLICATION_PACKAGE_PREFIX_PATH = "https://play.google.com/store/apps/details?id=";
	private String DEFAULT_APPLICATION_PACKAGE_PATH = "";
	private final int DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS = 2;
	private final int DEFAULT_DAYS_INTERVAL_BETWEEN_VERSION_CHECKS = 5;
	
	// Message content, whether shall we show the dialog to update or not
	private String _messageTitle = "";
	private String _messageContent = "";
	private String _messageButtonUpdateText = "";
	private String _messageButtonNotUpdateText = "";
	private String _applicationPackagePath = "";
	private int _daysIntervalBetweenPrompts = -1;
	private int _daysIntervalBetweenVersionCheck = -1;
	
	// Shared preferences
	public static SharedPreferencesHandler _settings = null;
	
	@SuppressLint("HandlerLeak")
	private Handler mainThreadHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle myBundle = msg.getData();
			String[] allKeys = myBundle.keySet().toArray(new String[0]);

			for (String key : allKeys) {
				// Only the "initializeStuff" key triggers an action; its value is never read.
				if (key == "initializeStuff") {
					initializeStuff();
				}

			}
			
		}
	};	

	/**
	 * This is the constructor, use it if you want the default messages to be called when needed<br>
	 * Note: All messages are multi-language *sign* and all flexible.<br><br>
	 * By the Way, versions are in String and not in Floats as it may be at any other place...
	 * @param applicationContext
	 */
	public NewVersionCheckHandler(Context applicationContext) {
		// The defaults are localized first, and then every setting is filled from them.
		initDefaults(applicationContext);
		setInitializeAllValues(applicationContext, DEFAULT_MESSAGE_TITLE, DEFAULT_MESSAGE_CONTENT, DEFAULT_BUTTON_UPDATE_TEXT, DEFAULT_BUTTON_NOT_UPDATE_TEXT, DEFAULT_APPLICATION_PACKAGE_PATH, DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS, DEFAULT_DAYS_INTERVAL_BETWEEN_VERSION_CHECKS);
	}
	
	/**
	 * btw, versions are in String and not in Floats as it may be at any other place...<br>
	 * Pay Attention, the title is optional, just give me null for that if you want no title!
	 * @param applicationContext
	 * @param messageTitle
	 * @param messageContent
	 */
	public NewVersionCheckHandler(Context applicationContext, String messageTitle, String messageContent) {
		initDefaults(applicationContext);
		setInitializeAllValues(applicationContext, messageTitle, messageContent, DEFAULT_BUTTON_UPDATE_TEXT, DEFAULT_BUTTON_NOT_UPDATE_TEXT, DEFAULT_APPLICATION_PACKAGE_PATH, DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS, DEFAULT_DAYS_INTERVAL_BETWEEN_VERSION_CHECKS);
	}
	
	/**
	 * versions are in String and not in Floats as it may be at any other place...<br>
	 * Pay Attention, the title is optional, just give me null for that if you want no title!
	 * @param applicationContext
	 * @param messageTitle
	 * @param messageContent
	 * @param messageButtonUpdateText
	 * @param messageButtonNotUpdateText
	 */
	public NewVersionCheckHandler(Context applicationContext, String messageTitle, String messageContent, String messageButtonUpdateText, String messageButtonNotUpdateText) {
		initDefaults(applicationContext);
		setInitializeAllValues(applicationContext, messageTitle, messageContent, messageButtonUpdateText, messageButtonNotUpdateText, DEFAULT_APPLICATION_PACKAGE_PATH, DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS, DEFAULT_DAYS_INTERVAL_BETWEEN_VERSION_CHECKS);
	}
	
	/**
	 * versions are in String and not in Floats as it may be at any other place...<br>
	 * Pay Attention, the title is optional, just give me null for that if you want no title!
	 * @param applicationContext
	 * @param messageTitle
	 * @param messageContent
	 * @param messageButtonUpdateText
	 * @param messageButtonNotUpdateText
	 * @param applicationPackagePath
	 */
	public NewVersionCheckHandler(Context applicationContext, String messageTitle, String messageContent, String messageButtonUpdateText, String messageButtonNotUpdateText, String applicationPackagePath) {
		initDefaults(applicationContext);
		setInitializeAllValues(applicationContext, messageTitle, messageContent, messageButtonUpdateText, messageButtonNotUpdateText, applicationPackagePath, DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS, DEFAULT_DAYS_INTERVAL_BETWEEN_VERSION_CHECKS);
	}
	
	/**
	 * versions are in String and not in Floats as it may be at any other place...<br>
	 * Pay Attention, the title is optional, just give me null for that if you want no title!
	 * @param applicationContext
	 * @param messageTitle
	 * @param messageContent
	 * @param messageButtonUpdateText
	 * @param messageButtonNotUpdateText
	 * @param applicationPackagePath
	 * @param daysIntervalBetweenPrompts
	 */
	public NewVersionCheckHandler(Context applicationContext, String messageTitle, String messageContent, String messageButtonUpdateText, String messageButtonNotUpdateText, String applicationPackagePath, int daysIntervalBetweenPrompts) {
		initDefaults(applicationContext);
		setInitializeAllValues(applicationContext, messageTitle, messageContent, messageButtonUpdateText, messageButtonNotUpdateText, applicationPackagePath, daysIntervalBetweenPrompts, DEFAULT_DAYS_INTERVAL_BETWEEN_VERSION_CHECKS);
	}
	
	/**
	 * versions are in String and not in Floats as it may be at any other place...<br>
	 * Pay Attention, the title is optional, just give me null for that if you want no title!
	 * @param applicationContext
	 * @param messageTitle
	 * @param messageContent
	 * @param messageButtonUpdateText
	 * @param messageButtonNotUpdateText
	 * @param applicationPackagePath
	 * @param daysIntervalBetweenPrompts
	 * @param daysIntervalBetweenVersionCheck
	 */
	public NewVersionCheckHandler(Context applicationContext, String messageTitle, String messageContent, String messageButtonUpdateText, String messageButtonNotUpdateText, String applicationPackagePath, int daysIntervalBetweenPrompts, int daysIntervalBetweenVersionCheck) {
		initDefaults(applicationContext);
		setInitializeAllValues(applicationContext, messageTitle, messageContent, messageButtonUpdateText, messageButtonNotUpdateText, applicationPackagePath, daysIntervalBetweenPrompts, daysIntervalBetweenVersionCheck);
	}
	

	/**
	 * Initializing the defaults so they can be multilanguage friendly
	 * @param applicationContext
	 */
	private void initDefaults(Context applicationContext) {
		// These overwrite the inline field values with localized resource strings. They run before
		// setInitializeAllValues, whose arguments read these fields only after this call returns.
		DEFAULT_MESSAGE_TITLE = applicationContext.getString(R.string.Version_update);
		DEFAULT_MESSAGE_CONTENT = applicationContext.getString(R.string.A_new_version_is_available) + ", " + applicationContext.getString(R.string.please_log_in_to_Google_Play_and_download_it) + "." + "\n" + applicationContext.getString(R.string.New_versions_have_new_bug_fixes_and_new_features) + "!";
		DEFAULT_BUTTON_UPDATE_TEXT = applicationContext.getString(R.string.Update_now) + "!";
		DEFAULT_BUTTON_NOT_UPDATE_TEXT = applicationContext.getString(R.string.Maybe_later) + "...";
	}
	
	/**
	 * A method to set the default values of the local variables
	 * @param applicationContext
	 * @param messageTitle
	 * @param messageContent
	 * @param messageButtonUpdateText
	 * @param messageButtonNotUpdateText
	 * @param daysIntervalBetweenPrompts
	 */
	private void setInitializeAllValues(Context applicationContext, String messageTitle, String messageContent, String messageButtonUpdateText, String messageButtonNotUpdateText, String applicationPackagePath, int daysIntervalBetweenPrompts, int daysIntervalBetweenVersionCheck) {
		_applicationContext = applicationContext;
		// This must follow the assignment of _applicationContext. getAppPackageName returns ""
		// while the context is null, which would leave the fallback package path empty.
		DEFAULT_APPLICATION_PACKAGE_PATH = getAppPackageName();
		_messageTitle = messageTitle;
		_messageContent = messageContent;
		_messageButtonUpdateText = messageButtonUpdateText;
		_messageButtonNotUpdateText = messageButtonNotUpdateText;
		// An empty path falls back to this app's own package name. A null path is not accepted
		// here, because equals is called on it.
		_applicationPackagePath = ((applicationPackagePath.equals("")) ? DEFAULT_APPLICATION_PACKAGE_PATH : applicationPackagePath);
		// Any interval below 1, including 0 and negatives, is replaced by the default of 2 days.
		_daysIntervalBetweenPrompts = ((daysIntervalBetweenPrompts < 1) ? DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS : daysIntervalBetweenPrompts);
		// The same rule applies here, with a default of 5 days.
		_daysIntervalBetweenVersionCheck = ((daysIntervalBetweenVersionCheck < 1) ? DEFAULT_DAYS_INTERVAL_BETWEEN_VERSION_CHECKS : daysIntervalBetweenVersionCheck);
		
		_settings = new SharedPreferencesHandler(_applicationContext);
		
		// Wait a while in the background, then let the main thread do the check
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The wait runs on a separate thread so the constructor returns at once. The
					// check starts about 10 seconds later. If the sleep is interrupted, the stack
					// trace is printed and the check is still posted.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The check is handed to mainThreadHandler, so initializeStuff and the dialog run
				// on the thread that created this object, not on this background thread.
				new ThreadMessageHandler("initializeStuff", "1", mainThreadHandler);
			}
		};
		
		Thread tmpThread = new Thread(runnable);
		tmpThread.start();
	}

	/**
	 * Get all the application path in Google Play. It is used if no default path is given. 
	 * @return the application path, if exists
	 */
	private String getAppPackageName() {
		return (_applicationContext == null) ? "" : _applicationContext.getApplicationContext().getPackageName();
	}
	
	/**
	 * Get the last time this code was checking the Google Play for new version for this application...
	 * @return time of the last version check (in seconds)
	 */
	private long getLastDateVersionChecked() {
		// A default of 0 means no check has been recorded. isVersionCheckEverMade relies on this.
		return _settings.getValueFromSP(SP_PARAMETER_LAST_TIME_VERSION_CHECK, 0L);
	}
	
	/**
	 * Get the time passed since last checking the Google Play
	 * @return the time passed since last check (in days)
	 */
	private long getTimePassedSinceVersionChecked() {
		// Stored times are in seconds since the epoch, and integer division floors to whole days,
		// so 1.9 days gives 1. With no stored check the stored value is 0, and the result is the
		// whole epoch in days.
		return (System.currentTimeMillis() / 1000 - getLastDateVersionChecked()) / (60 * 60 *24);
	}
	
	/**
	 * Check whether there ever been a version check
	 * @return whether there ever been a version check
	 */
	public boolean isVersionCheckEverMade() {
		return (getLastDateVersionChecked() > 0);
	}

	/**
	 * Get the last time this code is showing the dialog to get to Google Play to update the app
	 * @return time the dialog was last showed (in seconds)
	 */
	private long getLastDateMessageShowed() {
		return _settings.getValueFromSP(SP_PARAMETER_LAST_TIME_SHOWED_MESSAGE, 0L);
	}
	
	/**
	 * Get the time passed since the message to update was showed to the user
	 * @return the time passed since message was showed (in days)
	 */
	private long getTimePassedSinceMessageShowed() {
		// When the message has never been shown, the stored value is 0. The elapsed days are then
		// huge, so the first prompt is never held back.
		return (System.currentTimeMillis() / 1000 - getLastDateMessageShowed()) / (60 * 60 *24);
	}
	
	/**
	 * Building the dialog to tell the user to update the application!
	 */
	private void showMessage() {
		Log.i(LOG_TAG, "A new version found, prompting user...");
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(_applicationContext);
			// A null title leaves the dialog without a title bar text.
			if (_messageTitle != null) {
				alert.setTitle(_messageTitle);
			}
			alert.setMessage(_messageContent);
			alert.setPositiveButton(_messageButtonUpdateText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoUpdate();
				}});
			// A null listener makes the negative button only dismiss the dialog.
			alert.setNegativeButton(_messageButtonNotUpdateText, null);
			alert.show();
			
			// Remember when the message was showed in shared preferences
			_settings.setValueToSP(SP_PARAMETER_LAST_TIME_SHOWED_MESSAGE, System.currentTimeMillis() / 1000);
		} catch (Exception e) {
			Log.w(LOG_TAG, "A new version found, for some reason I couldn't prompt user for that, I'll try next time...");
		}
	}

	private void initializeStuff() {
		// Before I prompt the user about that, let's check how much time passed since last check
		if (!isVersionCheckEverMade() || getTimePassedSinceVersionChecked() >= _daysIntervalBetweenVersionCheck) {
			// Next, let's check on all the rest
			if (getTimePassedSinceMessageShowed() >= _daysIntervalBetweenPrompts) {
				if (isThereNewVersion()) {
					showMessage();
				}
			}
		}
	}
	
	/**
	 * Send the user to Google Play to update the application
	 */
	private void gotoUpdate() {

		if (_applicationContext != null)
		{
			Runnable runnable = new Runnable() {
				@Override
				public void run() {

					try {
						Log.i(LOG_TAG, "Sending user to Google Play Store for the '" + _applicationPackagePath + "' application path...");
						// This builds the store page URL from the fixed prefix plus the package
						// path, for example the prefix followed by "com.ixnovio.relib".
						_applicationContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DEFAULT_APPLICATION_PACKAGE_PREFIX_PATH + _applicationPackagePath)));
					} catch (ActivityNotFoundException anfe) {
						// The toast is posted to the thread that created this object, as this
						// worker thread has no looper.
						mainThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(_applicationContext, "Google Play is not installed", Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e) {}
					}
			};

			Thread tmpThread = new Thread(runnable);
			tmpThread.start();
			
		}
	}

	/**
	 * The method that checks for a new version.
	 * @return whether a new version was found or not.
	 */
	public boolean isThereNewVersion() {
		Log.i(LOG_TAG, "Checking for a new version...");
		
		// A new version, let's call it currentMarketVersion
		String theNewestVersion = getWebVersion();
		
		// Get applicationVersion
		String theCurrentVersion = getCurrentVersion();

		// save last time this method was used
		_settings.setValueToSP(SP_PARAMETER_LAST_TIME_VERSION_CHECK, System.currentTimeMillis() / 1000);
		
		// Check for a new version
		if (!theNewestVersion.matches(".*\\d.*") || theCurrentVersion.equals(theNewestVersion.trim())) {
			Log.i(LOG_TAG, "No new version... (Installed:" + theCurrentVersion + "; Google Play store:" + theNewestVersion + ")");
			return false;
		}
		
		return true;
	}
	
	/**
	 * This is a private method which is retrieving the newest version from the Google Play page of the application...
	 * @return the newest version from Google Play as String
	 */
	private String getWebVersion() {
		Log.v(LOG_TAG, "Trying to get the new version from Google Play Store...");
		
		// The delimeter for the html source code
		String versionDelimeter = "<div class=\"content\" itemprop=\"softwareVersion\">";
		
		// The path of the application in the Google Play 
		String fullUrlToGetUpdate = "https://play.google.com/store/apps/details?id=" + _applicationPackagePath;
		
		// Check on what version I can see in Google Play...
		try
		{
			// Any exception from the fetch or the parsing ends in the catch below and yields "".
			InternetHandler tmpInternetHandler = new InternetHandler(_applicationContext);
			String urlContent = tmpInternetHandler.getUrlContent(fullUrlToGetUpdate);
			// If the marker is missing from the page, index [1] throws. The catch below then turns
			// that into "".
			String[] tmpArr = urlContent.split(versionDelimeter)[1].split("</div>");
			
			Log.v(LOG_TAG, "The new version from Google Play Store is:" + tmpArr[0].trim() + " (Installed:" + getCurrentVersion() + ")");
			return tmpArr[0].trim();
		}
		catch( Exception e )
		{
			Log.w(LOG_TAG, "Couldn't get the new version from Google Play Store...");
			return ""; 
		}
	}
	
	/**
	 * This method returns the current version
	 * @return the current version
	 */
	public String getCurrentVersion() {
		String currentVersion = "";
		
		try {
			PackageInfo pInfo = _applicationContext.getPackageManager().getPackageInfo(_applicationContext.getPackageName(), 0);
			currentVersion = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The result is "" when the package lookup fails.
		return currentVersion.trim();
	}
}
