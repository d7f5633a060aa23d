/*
 * Searches jokes as the user types. Every text change runs a database query with the current field
 * text and replaces the list adapter with the display strings it returns. The returned object is
 * kept, so a tapped row's position can be mapped back to a joke id. That id is passed as the
 * jokeId extra, with categoryId 0, to the single-joke screen. populateLayout must run before any
 * typing or tapping, because it looks up the views and registers both listeners.
 */
package com.ixnovio.ijoke;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.ListviewAdapterToUniqueId;
import com.ixnovio.relib.SharedFunctions;

/***
 * Search for a joke which its text contains a string the user wants to search
 */

public class JokeSearchActivity extends ListActivity implements TextWatcher, AdapterView.OnItemClickListener{                                   
	EditText searchJokeTXT;
	LinearLayout contentLL;
    ListView searchResultsLV;
    /**
     * Holds the latest search result and is null until the first text change. onItemClick reads it
     * by row position, so it must be the same object the shown adapter was built from.
     */
    ListviewAdapterToUniqueId searchResultsListViewAdapter = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_joke_activity);
		populateLayout();
		new AdsHandler(this, R.id.adView);
	}
	
	private void populateLayout() {
		searchJokeTXT = (EditText) findViewById(R.id.searchJokeTXT);
		searchJokeTXT.addTextChangedListener(this);
		searchResultsLV = (ListView) findViewById(android.R.id.list);
		searchResultsLV.setOnItemClickListener(this);
		SharedFunctions.putBgColorForRootView(searchJokeTXT, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));

	}
	/**
	 * The result is stored before the adapter is built, so the list rows and the values read in
	 * onItemClick come from the same object.
	 */
	private void reloadSearchResultsListview(ListviewAdapterToUniqueId jokesStringArrays) {
		searchResultsListViewAdapter = jokesStringArrays;
		ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, searchResultsListViewAdapter.getListViewAdapter());
		setListAdapter(adapter);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke runs a fresh query on the UI thread with the whole field text, not just
		// the changed part. The 2, 50 and true arguments are passed through unchanged.
		reloadSearchResultsListview(MyApplication.dbh.getJokeListForQuery(searchJokeTXT.getText().toString(), 2, 50, true));
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes the matching value in the stored result, and that string is
		// converted to the joke id. Because jokeId is above 0, the reading screen shows that exact
		// joke and does not use the categoryId of 0.
		int selectedJokeId = SharedFunctions.convertStringToInteger(searchResultsListViewAdapter.getParallelUniqueValue(position));
    	Intent intent = new Intent(getApplicationContext(), JokeReadSingleJokeActivity.class);
    	intent.putExtra("categoryId", 0);
    	intent.putExtra("jokeId", selectedJokeId);
    	startActivity(intent);
		
	}

}
