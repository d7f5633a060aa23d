/*
 * Collects the name, package, version and icon of installed packages into PInfo entries held in
 * one list. It exposes that list, or just the names or packages as arrays. Data is loaded by a
 * reload method or by a constructor with loadData true. Until then getAllData returns null and the
 * array getters fail, so a load must come first. Each reload replaces the whole list.
 */
package com.ixnovio.relib;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class AppsData {

	private Context _appContext = null;
	private ArrayList<PInfo> _allData = null;

	public AppsData(Context appContext) {
		_appContext = appContext;
	}

	public AppsData(Context appContext, boolean loadData) // defaults to 'do not get system packages'
	{
		_appContext = appContext;
		if (loadData)
			reloadAppsData();
	}

	public AppsData(Context appContext, boolean loadData, boolean getSysPackages) {
		_appContext = appContext;
		if (loadData)
			reloadAppsData(getSysPackages);
	}

	public void reloadAppsData() {
		_allData = getInstalledApps();
	}

	// can get system apps
	public void reloadAppsData(boolean getSysPackages) {
		_allData = getInstalledApps(getSysPackages);
	}

	public ArrayList<PInfo> getAllData() {
		return _allData;
	}

	private ArrayList<PInfo> getInstalledApps() {
		return getInstalledApps(false);
	}

	// can get system apps; packages without a version name are skipped unless requested
	private ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
		ArrayList<PInfo> res = new ArrayList<PInfo>();
		// This is the list of ALL installed apps.
		List<PackageInfo> packs = _appContext.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			// With getSysPackages true, every package from the package manager is kept, including
			// those with a null versionName.
			if (!getSysPackages && (p.versionName == null)) {
				continue;
			}
			PInfo newInfo = new PInfo();
			// Loads the label and icon through the package manager for every kept package, so a
			// full reload does this work once per entry.
			newInfo._appName = p.applicationInfo.loadLabel(_appContext.getPackageManager()).toString();
			newInfo._packageName = p.packageName;
			newInfo._versionName = p.versionName;
			newInfo._versionCode = p.versionCode;
			newInfo._icon = p.applicationInfo.loadIcon(_appContext.getPackageManager());
			res.add(newInfo);
		}
		return res;
	}

	/**
	 * Names keep the list order, so index i here matches index i in getStringArrayOfAppsPackages.
	 */
	public String[] getStringArrayOfAppsNames() {
		String[] tmpStringArr = new String[_allData.size()];
		for (int i = 0; i < tmpStringArr.length; i++) {
			tmpStringArr[i] = _allData.get(i)._appName;
		}
		return tmpStringArr;
	}

	public String[] getStringArrayOfAppsPackages() {
		String[] tmpStringArr = new String[_allData.size()];
		for (int i = 0; i < tmpStringArr.length; i++) {
			tmpStringArr[i] = _allData.get(i)._packageName;
		}
		return tmpStringArr;
	}

}
