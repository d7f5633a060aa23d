/*
 * Builds the home menu in code. Four buttons are created from a string-resource array, each tagged
 * with its index, and clicks are dispatched by that tag to the category, search, favorites or
 * random-joke screen. The layout is built in onCreate and rebuilt in every onResume, so a changed
 * background-color setting shows when the user returns. The options menu opens the settings
 * screen.
 */
package com.ixnovio.ijoke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.SharedFunctions;

/*****
 * Main menu layout. Holds buttons leading to the jokes by categories, the search, the saved jokes and a random joke.
 */


public class MainActivity extends Activity implements View.OnClickListener{
	LinearLayout contentLL;
	/**
	 * Recreated on every populateLayout call. Its index matches both the string array and each
	 * button's tag.
	 */
	Button[] btns;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        populateLayout();
		new AdsHandler(this, R.id.adView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
	@Override
	public void onClick(View v) {
		// The tag is the Integer set in populateLayout, so toString gives for example "2", which
		// the switch maps back to a screen. The order of btnsTextArr must match these cases.
		int clickedViewTag = SharedFunctions.convertStringToInteger(v.getTag().toString()); 
		switch (clickedViewTag) {
		case 0:
			Intent intent = new Intent(getApplicationContext(), JokeChooseCategoryActivity.class);
	    	startActivity(intent);
			break;
		case 1:
			intent = new Intent(getApplicationContext(), JokeSearchActivity.class);
	    	startActivity(intent);
			break;
		case 2:
			intent = new Intent(getApplicationContext(), JokeFavoritesActivity.class);
	    	startActivity(intent);
			break;
		case 3:
			// No extras are added, so the reading screen reads categoryId and jokeId as 0 and
			// picks a random joke.
			intent = new Intent(getApplicationContext(), JokeReadSingleJokeActivity.class);
	    	startActivity(intent);
			break;
		default:
			break;
		}
	}
		
    public boolean onOptionsItemSelected(MenuItem item) {
       if (R.id.SettingsMNU == item.getItemId()) {
       		Intent intent = new Intent(getApplicationContext(), PrefsActivity.class);
       		startActivity(intent);
       }
 
       return super.onOptionsItemSelected(item);
    }
	private void populateLayout() {
    	contentLL = (LinearLayout) findViewById(R.id.contentLL);
		// onCreate and the following onResume both call this method, so clearing first keeps two
		// sets of buttons from stacking up.
		contentLL.removeAllViews();
		SharedFunctions.putBgColorForRootView(contentLL, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));
    	int[] btnsTextArr = {R.string.Jokes_by_categories, R.string.Search_a_joke, R.string.My_saved_jokes, R.string.Random_joke};
		btns = new Button[btnsTextArr.length];
		for (int i = 0; i < btns.length; i++) {
			btns[i] = new Button(this);
			btns[i].setTag(i);
			btns[i].setText(getString(btnsTextArr[i]));
			btns[i].setOnClickListener(this);
			contentLL.addView(btns[i]);
		}
	}
    @Override
	protected void onResume() {
		//rebuild the layout every time the user returns to this screen
		populateLayout();
		super.onResume();
	}
}
