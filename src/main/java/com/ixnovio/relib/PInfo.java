package com.ixnovio.relib;

import android.graphics.drawable.Drawable;

/**
 * This class represents an installed Android Application (package)'s details.
 */
public class PInfo {
    public String _appName = "";
    public String _packageName = "";
    public String _versionName = "";
    public int _versionCode = 0;
    public Drawable _icon;
}
