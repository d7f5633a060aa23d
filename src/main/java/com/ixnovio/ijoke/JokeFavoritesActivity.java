/*
 * Lists favorite jokes, each shown as its category name above the joke text. The display text and
 * joke id go into a ListviewAdapterToUniqueId in parallel, so a list position maps back to a joke
 * id. A tap or a long press opens a context menu to show, share or remove the joke. After a
 * removal populateLayout runs again, building a new helper and a new list adapter so positions
 * stay aligned.
 */
package com.ixnovio.ijoke;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.ListviewAdapterToUniqueId;
import com.ixnovio.relib.SharedFunctions;

public class JokeFavoritesActivity extends ListActivity implements OnItemClickListener  {
	
	/**
	 * It holds display text and joke id per position. The context-menu handlers look it up by
	 * position, so it must be rebuilt together with the ListAdapter, as populateLayout does.
	 */
	ListviewAdapterToUniqueId favoritesListViewAdapter = null;
	ListView favoritesLV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_activity);
		populateLayout();
		new AdsHandler(this,R.id.adView);
	}
	
	public void populateLayout() {		
		favoritesLV = (ListView) findViewById(android.R.id.list);
		favoritesLV.setOnItemClickListener(this);
		// Registering the list gives the context menu on a long press; onItemClick opens it on a
		// normal tap too.
		registerForContextMenu(getListView());
		
		SharedFunctions.putBgColorForRootView(favoritesLV, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));
		
		favoritesListViewAdapter = new ListviewAdapterToUniqueId(null);
		int[] favJokesIds = MyApplication.dbh.getAllFavoritesIds();
		// An empty list only shows a toast; an empty adapter is still set, so rows left from an
		// earlier build are cleared.
		if (favJokesIds.length<1) {
			Toast.makeText(this, getString(R.string.No_saved_jokes), Toast.LENGTH_SHORT).show();
		}
		String[] favJokesTexts = new String[favJokesIds.length];
		for (int i=0; i < favJokesIds.length; i++) {
			favJokesTexts[i] = MyApplication.dbh.getCategoryNameByJokeId( favJokesIds[i] )+"\n";
			// Stored text holds literal backslash-n pairs, which are turned into real line breaks
			// here.
			favJokesTexts[i] += MyApplication.dbh.getJokeTextById(favJokesIds[i]).replace("\\n","\n")+"\n";
			favoritesListViewAdapter.addValue(favJokesTexts[i], (favJokesIds[i]+""));
		}		
		// The ArrayAdapter shows the helper's texts in the order they were added, so position i
		// matches the id at i.
		ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, favoritesListViewAdapter.getListViewAdapter());
		setListAdapter(adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A normal tap opens the same menu as a long press on the row.
		favoritesLV.showContextMenuForChild(view);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,  ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		inflater.inflate(R.menu.favorites_context_menu, menu);
		menu.setHeaderIcon(R.drawable.ic_launcher);
		// The menu header shows the full display text of the pressed row.
		menu.setHeaderTitle( favoritesListViewAdapter.getAdapterValue( info.position ) );
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int selectedJokeId = SharedFunctions.convertStringToInteger( favoritesListViewAdapter.getParallelUniqueValue(info.position) );		
		
	    switch (item.getItemId()) {
	    
	    case R.id.showJokeCMITEM:
			Intent intent = new Intent(getApplicationContext(), JokeReadSingleJokeActivity.class);
			// Category 0 with a real joke id, the reverse of the category screen, which sends joke
			// id 0.
			intent.putExtra("categoryId", 0);
			intent.putExtra("jokeId", selectedJokeId);
			startActivity(intent);
	    	break;
	    	
	    case R.id.shareJokeCMITEM:
	    	LocalFunctions.shareApp(selectedJokeId, this);
	    	break;
	    	
	    case R.id.removeFromFavoritesCMITEM:
	    	if (MyApplication.dbh.removeJokeFromFavorites(selectedJokeId)) {	    		
	    		Toast.makeText(this, getString(R.string.Joke_removed_from_favorites), Toast.LENGTH_SHORT).show();
	    	}
	    	// The list is rebuilt whether or not the removal succeeded.
	    	populateLayout();
	    	break;
	    	
	    default:
	      break;
	    }	    
	    
	    // It returns false for every item, whether handled or not.
	    return false;
	}
	
	
	
}
