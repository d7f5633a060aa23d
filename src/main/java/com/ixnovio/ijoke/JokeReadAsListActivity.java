/*
 * An activity with no code beyond what Activity itself provides.
 */
package com.ixnovio.ijoke;

import android.app.Activity;

public class JokeReadAsListActivity extends Activity {
	
}
