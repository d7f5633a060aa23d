/*
 * Shows a screen of category buttons, one for each category that has jokes, each labelled with the
 * category name and joke count and tagged with the category id. Tapping a button checks the tag
 * against the current category count and opens the single-joke screen for that category, with joke
 * id 0 meaning no joke was chosen. It uses the app-wide database handler and settings held on
 * MyApplication.
 */
package com.ixnovio.ijoke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.SharedFunctions;

import java.util.ArrayList;
import java.util.Map;

public class JokeChooseCategoryActivity extends Activity implements OnClickListener {

	LinearLayout contentLL;
	Button[] btns;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		populateLayout();
		new AdsHandler(this,R.id.adView);
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the VALUE string from getAllJokeCategories, which is the category id.
		int clickedViewTag = SharedFunctions.convertStringToInteger(v.getTag().toString());
		int numOfCategories = MyApplication.dbh.getNumberOfCategories();
		
		// 0 also passes here, and getRandomJokeId treats 0 as any category.
		if (clickedViewTag >= 0 &&  clickedViewTag <= numOfCategories ) {
			Intent intent = new Intent(getApplicationContext(), JokeReadSingleJokeActivity.class);
			intent.putExtra("categoryId", clickedViewTag);
			intent.putExtra("jokeId", 0); // 0 to tell that it wasnt specified
			startActivity(intent);
		}
	}
	
	private void populateLayout() {
		contentLL = (LinearLayout) findViewById(R.id.contentLL);		
		// The background comes from the saved preference, with the default taken from resources.
		SharedFunctions.putBgColorForRootView(contentLL, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));		
		
		TextView topChooseTextTV = new TextView(this);
		topChooseTextTV.setText(getString(R.string.Choose_a_category));
		topChooseTextTV.setGravity(Gravity.CENTER);
		contentLL.addView(topChooseTextTV);
		
        ArrayList<Map<String,String>> textAndValue = MyApplication.dbh.getAllJokeCategories(true);		
		// The array is sized to the query result; categories without linked jokes are not returned
		// by the counting query, so they get no button.
		btns = new Button[textAndValue.size()];		
		for (int i=0;i<textAndValue.size(); i++) {
			btns[i] = new Button(this);
			btns[i].setTag(textAndValue.get(i).get("VALUE"));
			btns[i].setText(textAndValue.get(i).get("TEXT"));
			btns[i].setGravity(Gravity.CENTER);
			btns[i].setOnClickListener(this);
			
			contentLL.addView(btns[i]);
		}
	}
	
}
