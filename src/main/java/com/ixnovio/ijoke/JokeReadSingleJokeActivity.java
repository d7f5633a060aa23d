package com.ixnovio.ijoke;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.SharedFunctions;

/**
 * Shows one joke in a WebView; a joke id passed in the intent is shown first, otherwise a random
 * joke from the category is picked.
 */
public class JokeReadSingleJokeActivity extends Activity implements View.OnClickListener{
    WebView joke;
    LinearLayout contentLL;
    Button nextJokeBTN;
    int categoryId = 0;
    int jokeId = 0;
    int currentJokeId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_joke_activity);
		nextJokeBTN = (Button) findViewById(R.id.nextJokeBTN);
		nextJokeBTN.setOnClickListener(this);
		// Get parameters passed from last activity
    	Bundle extras = getIntent().getExtras(); 
    	// Missing extras leave both ids at 0, which populateLayout treats as "pick a random joke"
    	// (category 0).
    	categoryId = (extras == null) ? 0 : extras.getInt("categoryId");
    	jokeId = (extras == null) ? 0 : extras.getInt("jokeId");
		populateLayout(categoryId, jokeId);
		new AdsHandler(this, R.id.adView);
	}
	
    @Override
	public void onClick(View v) {
    	if (v.getId() == nextJokeBTN.getId()) {
    		// After a specific joke was shown, switch to random mode inside that joke's category,
    		// so later clicks pick random jokes from it.
    		if(jokeId > 0)
    		{
    			categoryId = MyApplication.dbh.getCategoryIdByJokeId(jokeId);
    			jokeId = 0;
    		}
    		populateLayout(categoryId, jokeId);
    	}
	}
	private void populateLayout(int theCategoryId, int theJokeId) {
		contentLL = (LinearLayout) findViewById(R.id.contentLL);
		//put the BG color
		int bgcolor = MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor));
		SharedFunctions.putBgColorForRootView(contentLL, bgcolor);
		// toHexString of an ARGB int keeps the alpha byte, e.g. 0xFFFFEECC gives "ffffeecc";
		// taking the last six characters leaves "ffeecc" for the HTML bgcolor.
		String bgcolorStr = Integer.toHexString(bgcolor);
		if(bgcolorStr.length()>=6)
			bgcolorStr = bgcolorStr.substring(bgcolorStr.length() - 6);
    	// The old WebView is removed, destroyed and replaced on every call, so only one joke view
    	// stays in the layout.
    	contentLL.removeAllViews();
    	if (joke != null) joke.destroy();
    	//retrieve a random jokeId from the category
    	currentJokeId = (theJokeId > 0) ? theJokeId : MyApplication.dbh.getRandomJokeId(categoryId, false, true, true);
    	//retrieve a joke from the jokeId
    	String theJokeText = MyApplication.dbh.getJokeTextById(currentJokeId);
    	joke = new WebView(this);

        String jokeHtml ="<html lang=he>";
        jokeHtml += "<body align=right dir=rtl bgcolor=\"" + bgcolorStr + "\"  sstyle=\"background-color:transparent\">";
        jokeHtml += "<h1>";
        jokeHtml += MyApplication.dbh.getCategoryNameByJokeId(currentJokeId);
        jokeHtml += "</h1>";
        // The stored text holds the two-character sequences backslash-n and backslash-r, not real
        // line breaks, so they are replaced literally.
        jokeHtml += theJokeText.replace("\\n", "<br>").replace("\\r", "").trim();
    	jokeHtml += "<br><br><br><br>";
        jokeHtml += "</body>";
        jokeHtml += "</html>";
        
        WebSettings settings = joke.getSettings();
        
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        // The charset in the MIME type and the default encoding are both UTF-8 so the
        // right-to-left text is not garbled. The page is passed as text, not as URL data, so a
        // "%" or "#" in a joke or category stays as it is.
        joke.loadDataWithBaseURL(null, jokeHtml, "text/html; charset=UTF-8", "UTF-8", null);
    	
    	contentLL.addView(joke);
	}
	protected void onDestroy() {
		// joke is null if onCreate did not reach populateLayout; the catch covers that case as
		// well.
		try {
		    joke.clearCache(true);
		} catch (Exception ignore) { }
		super.onDestroy();
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.joke_read_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu items reuse currentJokeId, so they act on the joke currently on screen.
        if (R.id.nextJokeMNU == item.getItemId()) 
        	onClick(nextJokeBTN);
        else if (R.id.addToFavoritesMNU == item.getItemId()) 
        	MyApplication.dbh.addJokeToFavorites(currentJokeId, true);
        else if (R.id.shareJokeMNU == item.getItemId()) 
        	LocalFunctions.shareApp(currentJokeId, this);
        // Falls through to the base implementation even when an item was handled.
        return super.onOptionsItemSelected(item);
    }
}
