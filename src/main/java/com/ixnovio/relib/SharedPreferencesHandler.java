/*
 * Wraps the app's default SharedPreferences with typed getters and setters. A constructor fetches
 * the preferences once, optionally seeding defaults from an XML resource. Each getter returns the
 * stored value or the caller's default, and each setter opens a fresh edit and commits it at once.
 */
package com.ixnovio.relib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class SharedPreferencesHandler {
	private final String LOG_TAG = "SharedPreferencesHandler";
	
	private SharedPreferences _settings = null;
	/**
	 * Reassigned by every setter from _settings.edit(), so no pending change carries from one set
	 * call to the next.
	 */
	private SharedPreferences.Editor _editor = null;

	
	public SharedPreferencesHandler(Context applicationContext) {
		Log.i(LOG_TAG, LOG_TAG + " object created.");
		
		_settings = PreferenceManager.getDefaultSharedPreferences(applicationContext);
	}
	
	public SharedPreferencesHandler(Context applicationContext, int preferencesXmlWithDefaultsResourceId, boolean readAgain) {
		Log.i(LOG_TAG, LOG_TAG + " object created.");
		
		_settings = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// Defaults from the resource are written only for keys that have no stored value yet; with
		// readAgain false the resource is skipped if it has been applied before.
		PreferenceManager.setDefaultValues(applicationContext, preferencesXmlWithDefaultsResourceId, readAgain);
	}
	
	public Boolean getValueFromSP(String parameterName, Boolean defaultValueIfAbsent) {
		Log.i(LOG_TAG, "Getting value for parameter '"+parameterName+"'");
		// If the key holds another type, getBoolean throws ClassCastException and the caller's
		// default is returned. A null default fails unboxing inside the try, so null comes back.
		try { defaultValueIfAbsent = _settings.getBoolean(parameterName, defaultValueIfAbsent); }
		catch (Exception e) {}
		return defaultValueIfAbsent;
	}
	
	public Float getValueFromSP(String parameterName, Float defaultValueIfAbsent) {
		Log.i(LOG_TAG, "Getting value for parameter '"+parameterName+"'");
		try { defaultValueIfAbsent = _settings.getFloat(parameterName, defaultValueIfAbsent); }
		catch (Exception e) {}
		return defaultValueIfAbsent;
	}
	
	public int  getValueFromSP(String parameterName, int  defaultValueIfAbsent) {
		Log.i(LOG_TAG, "Getting value for parameter '"+parameterName+"'");
		try { defaultValueIfAbsent = _settings.getInt(parameterName, defaultValueIfAbsent); }
		catch (Exception e) {}
		return defaultValueIfAbsent;
	}
	
	/**
	 * As with the other boxed getters, a null default is caught here and returned as null instead
	 * of throwing.
	 */
	public Long   getValueFromSP(String parameterName, Long   defaultValueIfAbsent) {
		Log.i(LOG_TAG, "Getting value for parameter '"+parameterName+"'");
		try { defaultValueIfAbsent = _settings.getLong(parameterName, defaultValueIfAbsent); }
		catch (Exception e) {}
		return defaultValueIfAbsent;
	}
	
	public String getValueFromSP(String parameterName, String defaultValueIfAbsent) {
		Log.i(LOG_TAG, "Getting value for parameter '"+parameterName+"'");
		try { defaultValueIfAbsent = _settings.getString(parameterName, defaultValueIfAbsent); }
		catch (Exception e) {}
		return defaultValueIfAbsent;
	}

	public Boolean setValueToSP(String parameterName, Boolean value) {
		Log.i(LOG_TAG, "Setting value for parameter '"+parameterName+"'");
		_editor = _settings.edit();
		_editor.putBoolean(parameterName, value);
		// commit writes synchronously and returns whether the write reached storage. A null value
		// fails unboxing in putBoolean outside any try, so callers must pass non-null boxed
		// values.
		return _editor.commit();
	}

	public Boolean setValueToSP(String parameterName, Float value) {
		Log.i(LOG_TAG, "Setting value for parameter '"+parameterName+"'");
		_editor = _settings.edit();
		_editor.putFloat(parameterName, value);
		return _editor.commit();
	}

	public Boolean setValueToSP(String parameterName, int  value) {
		Log.i(LOG_TAG, "Setting value for parameter '"+parameterName+"'");
		_editor = _settings.edit();
		_editor.putInt(parameterName, value);
		return _editor.commit();
	}

	public Boolean setValueToSP(String parameterName, Long value) {
		Log.i(LOG_TAG, "Setting value for parameter '"+parameterName+"'");
		_editor = _settings.edit();
		_editor.putLong(parameterName, value);
		return _editor.commit();
	}

	public Boolean setValueToSP(String parameterName, String value) {
		Log.i(LOG_TAG, "Setting value for parameter '"+parameterName+"'");
		_editor = _settings.edit();
		_editor.putString(parameterName, value);
		return _editor.commit();
	}
}
