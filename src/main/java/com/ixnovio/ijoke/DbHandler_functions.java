/*
 * Query layer over the joke database. Each method builds a SQL string, runs it through the
 * inherited doSelectQuery or doUpdateQuery, and reads rows as maps from column name to string,
 * turning numbers into ints with SharedFunctions. repopulateDb empties every table except
 * favorites and replays INSERT statements from a raw resource, and isDbOk checks that the three
 * loaded tables hold the row counts hard-coded there. Random picking can filter by category and
 * read state and can mark the pick as read. Favorites are stored as joke ids, with add, remove,
 * list and lookup helpers.
 */
package com.ixnovio.ijoke;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixnovio.relib.ListviewAdapterToUniqueId;
import com.ixnovio.relib.SharedFunctions;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class DbHandler_functions extends DbHandler {

	/**
	 * Set to true by repopulateDb and never set back to false in this class.
	 */
	public Boolean isThisFirstTimeUsage = false;
	
	public DbHandler_functions(Context context) {
		super(context);
	}

	public void repopulateDb() {
		isThisFirstTimeUsage = true;
		
		// clean DB
		String[] skippedTables = {"favorites"};
		// Favorites are kept so saved choices survive a reload; every other table is emptied and
		// its SQLITE_SEQUENCE entry removed.
		for (String tableName : ALL_TABLES) {			
			if (!Arrays.asList(skippedTables).contains(tableName)) {
				doUpdateQuery("DELETE FROM "+tableName+";");
				doUpdateQuery("DELETE FROM SQLITE_SEQUENCE WHERE name='"+tableName+"';");
			}
		}
		// populate DB
		int[] ijkResQueries = {R.raw.union_ijk01};
		Long queryStarted = System.currentTimeMillis();
		for (int currentRes : ijkResQueries) {
			// The resource text is split on the word INSERT and each piece gets it back as a
			// prefix, so "INSERT INTO a...;INSERT INTO b...;" runs as two statements; the empty
			// piece before the first INSERT is skipped.
			String[] allInQueries = readTextFile(MyApplication.appCtx.getResources().openRawResource( currentRes ) ).split("INSERT");			
			for (String currentQuery : allInQueries) {
				if (!currentQuery.equals("")) {
					doUpdateQuery("INSERT "+currentQuery);
				}
			}
		}
		queryStarted = System.currentTimeMillis() - queryStarted;
		Log.d("DB", "Time to initialize app: " + queryStarted + "ms");
	}
	
	
	/**
	 * Reads the whole stream into memory and closes it; on an IOException it returns whatever was
	 * read up to that point, possibly an empty string.
	 */
	private String readTextFile(InputStream inputStream) {
	    return SharedFunctions.readTextFile(inputStream);
	}
	
	public Boolean isDbOk() {
		// Three single-row count subqueries are cross-joined into one row, and the WHERE keeps it
		// only when all three counts match, so COUNT(*) gives 1 when they do and 0 otherwise.
		String checkSql = "" +
		"\tSELECT COUNT(*) isDbOk" +
		"\tFROM\t(\t\t(SELECT COUNT(*) jokesCnt FROM jokes) jokesCnt,\t\t(SELECT COUNT(*) categoriesCnt FROM categories) categoriesCnt,\t\t(SELECT COUNT(*) jokeToCategoryCnt FROM jokeToCategory) jokeToCategoryCnt\t)" +
		"\tWHERE \t\tjokesCnt = 1437\t\tAND\tcategoriesCnt = 26\t\tAND\tjokeToCategoryCnt = 1615";
		ArrayList<Map<String,String>> results = doSelectQuery(checkSql);
		// An aggregate always returns one row, so the value "1" or "0" decides the result.
		if (results.size() == 1 && results.get(0).get("isDbOk").equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public ArrayList<Map<String, String>> getAllJokeCategories() {
		return getAllJokeCategories( false );
	}
	
	public ArrayList<Map<String, String>> getAllJokeCategories(boolean addNumberOfJokesInText) {
		// The columns are aliased VALUE and TEXT so that both queries give callers the same keys.
		String sql = "SELECT id VALUE, name TEXT FROM categories";
		if (addNumberOfJokesInText) {
			// Counts are grouped from jokeToCategory, so a category with no linked jokes is left
			// out, and TEXT reads like "Name (12)".
			sql=	"" +
			"\tSELECT" +
			"\t\t\t((SELECT name FROM categories WHERE id = cntTable.VALUE) || ' (' || CNT || ')') TEXT," +
			"\t\t\tVALUE" +
			"\tFROM" +
			"\t\t\t(" +
			"\t\t\t\tSELECT COUNT(*) CNT, t.category_id VALUE" +
			"\t\t\t\tFROM jokeToCategory t" +
			"\t\t\t\tGROUP BY t.category_id" +
			"\t\t\t) cntTable";
		}
		// This is appended to either query, so the sort is by the shown label, which includes the
		// count.
		sql += " ORDER BY TEXT ASC";
		return  doSelectQuery(sql);
	}
	
	public int getNumberOfCategories() {
		// COUNT(*) always yields one row, so get(0) is present.
		return SharedFunctions.convertStringToInteger( doSelectQuery("SELECT COUNT(*) categoriesCnt FROM categories").get(0).get("categoriesCnt") );
	}
	
	public int getRandomJokeId(boolean allowUnreadJoke, boolean markTheJokeAsRead, boolean showReadJokeIfAllJokesMarkedAsRead) {
		return getRandomJokeId(0,allowUnreadJoke,markTheJokeAsRead,showReadJokeIfAllJokesMarkedAsRead);
	}
	
	/**
	 * A categoryId outside 1..category count, including 0, means any category. When nothing
	 * matches, it can retry once over read jokes of the same category too, with the fallback
	 * turned off, so the recursion stops after one level; otherwise it returns -1.
	 */
	public int getRandomJokeId(int categoryId, boolean allowUnreadJoke, boolean markTheJokeAsRead, boolean showReadJokeIfAllJokesMarkedAsRead) {
		String categorySqlStr = "";		
		// The category filter applies only for ids 1..count; this costs an extra count query on
		// every call.
		if ((categoryId >= 1) && (categoryId <= getNumberOfCategories()) ) {
			categorySqlStr = " AND id IN (SELECT joke_id FROM jokeToCategory WHERE category_id = "+categoryId+") ";	
		}
		
		// When allowUnreadJoke is false, only jokes with read = 0 can be picked. WHERE 1 = 1 lets
		// the optional AND clauses be added without checking what came before, and ORDER BY
		// RANDOM() LIMIT 1 picks one row.
		String sql = "SELECT id VALUE, joke TEXT FROM jokes WHERE 1 = 1 "+(!allowUnreadJoke ? " AND read = 0 " : "")+categorySqlStr+" ORDER BY RANDOM() LIMIT 1";
		ArrayList<Map<String,String>> results = doSelectQuery(sql);
		int r = 0;
		if (results.size() > 0) {
			// The joke is marked before it is returned, so a later unread-only pick will not draw
			// it again.
			if (markTheJokeAsRead) {
				markJokeRead(SharedFunctions.convertStringToInteger(results.get(0).get("VALUE")), true );
			}
			r = SharedFunctions.convertStringToInteger(results.get(0).get("VALUE"));
		} else { // no more jokes, return previous jokes
			// For example, with category 3, unread-only, and every joke in it read, the call
			// repeats with allowUnreadJoke true and the fallback off; if category 3 has no jokes
			// at all it returns -1.
			r = ( showReadJokeIfAllJokesMarkedAsRead ? getRandomJokeId(categoryId, true, markTheJokeAsRead, false) : -1);
		}
		
		return r;
	}
	
	public String getJokeTextById(int jokeId) {
		// The jokeId must exist: with no row, get(0) throws.
		return doSelectQuery("SELECT joke TEXT FROM jokes WHERE id = "+jokeId).get(0).get("TEXT");
	}
	
	public boolean markJokeRead(int jokeId, boolean markJokeAsRead) {
		// The char '1' or '0' is concatenated as its character, giving "read = 1" or "read = 0".
		String sql = "UPDATE jokes SET read = "+(markJokeAsRead ? '1' : '0')+" WHERE id = "+jokeId;
		return doUpdateQuery(sql);
	}
	
	public String getCategoryNameById(int categoryId) {
		String r = "";
		ArrayList<Map<String,String>> results = doSelectQuery("SELECT name FROM categories WHERE id = "+categoryId);
		if (results.size()>0) {
			r = results.get(0).get("name");
		}
		return r;
	}
	
	public int getCategoryIdByJokeId(int jokeId) {
		int r = -1;
		// A joke can belong to several categories; one is picked at random, or -1 is returned when
		// it has none.
		ArrayList<Map<String,String>> results = doSelectQuery("SELECT category_id FROM jokeToCategory WHERE joke_id = "+jokeId+" ORDER BY RANDOM() LIMIT 1");
		if (results.size()>0) {
			r = SharedFunctions.convertStringToInteger(results.get(0).get("category_id"));
		}
		return r;
	}

	public String getCategoryNameByJokeId(int jokeId) {
		String r = "";
		// LIMIT 1 without ORDER BY takes whichever mapping row SQLite returns first; the result is
		// an empty string when there is none.
		ArrayList<Map<String,String>> results = doSelectQuery("SELECT name FROM categories WHERE id = (SELECT category_id FROM jokeToCategory WHERE joke_id = "+jokeId+" LIMIT 1)");
		if (results.size()>0) {
			r = results.get(0).get("name");
		}
		return r;
	}

	public ArrayList<Map<String, String>> getJokeListForQueryIntoHash(String query, int minimumChars, int maxCharsPerResult, boolean add3DotsAtTheEndOfEachResultText) {
		ArrayList<Map<String, String>> list = null;		
		// Math.abs makes a negative minimum count as positive. The method returns null, not an
		// empty list, when the query is too short or matches nothing.
		if (query.trim().length() >= Math.abs(minimumChars)) {
			String add3DotsStr = ( add3DotsAtTheEndOfEachResultText ? " || '...' " : "" );
			// Single quotes are doubled to stay inside the SQL literal. Text is cut to
			// maxCharsPerResult characters, and the dots are appended in SQL even when the joke is
			// shorter than that.
			ArrayList<Map<String,String>> results = doSelectQuery("SELECT id VALUE, SUBSTR(joke, 1, "+maxCharsPerResult+") "+add3DotsStr+" TEXT FROM jokes WHERE joke LIKE '%"	+ query.replaceAll("'", "''").replaceAll("%", "\\%").trim()	+ "%'");					
			if (results.size() > 0) {
				list = results;	
			}
		}		
		
		return list;
	}
	
	public ListviewAdapterToUniqueId getJokeListForQuery(String query, int minimumChars, int maxCharsPerResult, boolean add3DotsAtTheEndOfEachResultText) {
		ArrayList<Map<String,String>> tmpR = getJokeListForQueryIntoHash(query, minimumChars, maxCharsPerResult, add3DotsAtTheEndOfEachResultText);
		// An adapter is always returned, empty when the search gave null or no rows.
		ListviewAdapterToUniqueId tmpLv = new ListviewAdapterToUniqueId(null);
		if (tmpR != null && tmpR.size()>0) {			
			for (int i=0;i<tmpR.size(); i++) {
				tmpLv.addValue(tmpR.get(i).get("TEXT") , tmpR.get(i).get("VALUE"));
			}
		}
		return tmpLv;
	}
	
	public Boolean isJokeExistInFavorites(int jokeId) {
		if (SharedFunctions.convertStringToInteger(doSelectQuery("SELECT COUNT(*) VALUE FROM favorites WHERE joke_id = "+jokeId).get(0).get("VALUE")) > 0) {
			return true;	
		} else {
			return false;
		}
			
	}
	
	public void addJokeToFavorites(int jokeIdToAdd, Boolean makeToastUponAdd) {		
		// Ids already in favorites are not inserted again; makeToastUponAdd controls every toast
		// in this method.
		if (!isJokeExistInFavorites(jokeIdToAdd)) { // don't add if alredy exist
			
			if (!isJokeExist(jokeIdToAdd)) {
				if (makeToastUponAdd) {
					Toast.makeText(MyApplication.appCtx, MyApplication.appCtx.getString(R.string.Joke_does_not_exist_in_database), Toast.LENGTH_SHORT).show();
				}
			}
			
			// The result of doUpdateQuery picks the success or the failure message.
			boolean result = doUpdateQuery("INSERT INTO favorites (joke_id) VALUES("+jokeIdToAdd+")");
			if (makeToastUponAdd) {
				Toast.makeText(MyApplication.appCtx, MyApplication.appCtx.getString((result ? R.string.Joke_added_to_favorites : R.string.Failed_adding_joke_to_favorites)), Toast.LENGTH_SHORT).show();
			}
			
		} else {			
			if (makeToastUponAdd) {
				Toast.makeText(MyApplication.appCtx, MyApplication.appCtx.getString(R.string.Joke_already_in_favorites), Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	public boolean isJokeExist(int jokeId) {
		return (SharedFunctions.convertStringToInteger(doSelectQuery("SELECT COUNT(*) VALUE FROM jokes WHERE id = "+jokeId).get(0).get("VALUE")) > 0);			
	}
	
	public int[] getAllFavoritesIds() {
		ArrayList<Map<String,String>> results = doSelectQuery("SELECT joke_id VALUE FROM favorites");
		
		// The array is sized to the row count, so it is empty when there are no favorites.
		int[] tmpFavs = new int[results.size()];
		for (int i=0; i<results.size(); i++) {
			tmpFavs[i] = SharedFunctions.convertStringToInteger(results.get(i).get("VALUE") );
		}
		return tmpFavs;
	}
	
	public boolean removeJokeFromFavorites(int jokeId) {
		boolean r = false;
		// Ids below 1 return false without a query. Success is judged by checking favorites again,
		// not by the result of doUpdateQuery.
		if (jokeId >= 1) {
			String sql = "DELETE FROM favorites WHERE joke_id = "+jokeId;
			doUpdateQuery(sql);
			r = ( !isJokeExistInFavorites(jokeId) );
		}
		return r;
	}
	
}
