package com.ixnovio.ijoke;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixnovio.relib.SharedFunctions;

/**
 * The settings screen: lists the background colours; a tap stores the chosen one and goes back.
 */
public class PrefsActivity extends ListActivity {
	/**
	 * Filled in onCreate; a list position indexes it directly, so it must have as many entries as
	 * the names array.
	 */
	int[] colorValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The names and the values are parallel arrays, so a list position picks its colour.
		colorValues = getResources().getIntArray(R.array.backgroundColorValues);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.backgroundColorNames)));
		// Paints the list in the stored colour, or in the default colour resource before any pick.
		SharedFunctions.putBgColorForRootView(getListView(), MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Stores the colour itself, not the position; the main menu shows it when it next resumes.
		MyApplication.settings.setValueToSP(MyApplication.SP_BACKGROUND_COLOR, colorValues[position]);
		finish();
	}
}
