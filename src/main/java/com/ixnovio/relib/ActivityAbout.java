/*
 * Declares an empty Activity subclass with no behavior of its own.
 */
package com.ixnovio.relib;

import android.app.Activity;

public class ActivityAbout extends Activity{
}
