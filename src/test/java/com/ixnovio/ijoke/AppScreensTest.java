/*
 * Drives the app's screens through Robolectric one at a time and checks what each shows, which
 * intent it starts and what it writes to the database and settings reached through MyApplication.
 * A test acts on a screen by clicking views or menu items, then reads the outcome through the
 * helpers: nextStarted for the intent handed on, shownHtml for the reader's page, and readFlag and
 * isInCategory for rows read straight with SQL. The database and settings are static and shared by
 * all tests, so the data is reloaded before each one, and the counts and ids expected below belong
 * to that loaded data.
 */
package com.ixnovio.ijoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's screens as the app joins them, over the data loaded from R.raw.union_ijk01. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	/**
	 * Tests change jokes, read flags, favourites and settings, and JUnit fixes no order among
	 * tests, so each one starts from a fresh load.
	 */
	@Before
	public void loadData() {
		MyApplication.dbh.repopulateDb();
	}

	/**
	 * Takes the oldest intent the activity started and removes it from the shadow's queue, so each
	 * call sees the next start and gives null when none is left.
	 */
	private static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The reader puts the joke in a WebView as the first child of contentLL; the shadow gives back
	 * the HTML of its last loadDataWithBaseURL call, which is the page now shown, including after
	 * a next.
	 */
	private static String shownHtml(JokeReadSingleJokeActivity reader) {
		WebView joke = (WebView) ((LinearLayout) reader.findViewById(R.id.contentLL)).getChildAt(0);
		return shadowOf(joke).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Returns the read column of one joke; 1 is the value the reader is expected to leave on any
	 * joke it has shown.
	 */
	private static long readFlag(int jokeId) {
		return DatabaseUtils.longForQuery(MyApplication.dbh.getReadableDatabase(), "SELECT read FROM jokes WHERE id = ?", new String[] {"" + jokeId});
	}

	/**
	 * True only for exactly one link row, so a missing link and a duplicated link both give false.
	 */
	private static boolean isInCategory(int jokeId, int categoryId) {
		return DatabaseUtils.longForQuery(MyApplication.dbh.getReadableDatabase(), "SELECT COUNT(*) FROM jokeToCategory WHERE joke_id = ? AND category_id = ?", new String[] {"" + jokeId, "" + categoryId}) == 1;
	}

	/** Taps a saved joke's row, which opens its context menu, and picks an item of that menu. */
	private static void pickFromContextMenu(JokeFavoritesActivity favorites, int row, int item) {
		// Runs pending main-thread work first, so the list has its row views when getChildAt(row)
		// is called.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = favorites.getListView();
		list.performItemClick(list.getChildAt(row), row, row);
		// The tap shows the menu as a dialog of three items; in the favourites test item 0 opens
		// the joke, 1 shares it and 2 removes it.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, menu.getListView().getAdapter().getCount());
		menu.getListView().performItemClick(null, item, item);
	}

	private static JokeReadSingleJokeActivity reader(Intent intent) {
		return Robolectric.buildActivity(JokeReadSingleJokeActivity.class, intent).setup().get();
	}

	@Test
	public void mainMenuButtonsOpenTheirScreensAndTheSettingsItemOpensSettings() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = controller.get();
		View adView = main.findViewById(R.id.adView);
		assertEquals("the banner is hidden until an ad loads", View.GONE, adView.getVisibility());
		// The banner is checked again only after the activity has run through start and resume.
		controller.start().resume().visible();
		assertEquals(View.VISIBLE, adView.getVisibility());

		LinearLayout menu = (LinearLayout) main.findViewById(R.id.contentLL);
		int[] texts = {R.string.Jokes_by_categories, R.string.Search_a_joke, R.string.My_saved_jokes, R.string.Random_joke};
		Class<?>[] screens = {JokeChooseCategoryActivity.class, JokeSearchActivity.class, JokeFavoritesActivity.class, JokeReadSingleJokeActivity.class};
		assertEquals(4, menu.getChildCount());
		// Each button is clicked in turn and nextStarted consumes its intent, so index i of texts
		// and screens pairs with the i-th button's label and target.
		for (int i = 0; i < 4; i++) {
			Button button = (Button) menu.getChildAt(i);
			assertEquals(main.getString(texts[i]), button.getText().toString());
			button.performClick();
			Intent intent = nextStarted(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i == 3) assertNull("the random joke is the reader with no extras", intent.getExtras());
		}

		// A fresh RoboMenu shows what onCreateOptionsMenu inflates; the click that follows goes
		// through the activity's own options menu instead.
		RoboMenu options = new RoboMenu(main);
		main.onCreateOptionsMenu(options);
		assertEquals(main.getString(R.string.Settings), options.findItem(R.id.SettingsMNU).getTitle().toString());
		shadowOf(main).clickMenuItem(R.id.SettingsMNU);
		assertEquals(PrefsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void aColourPickedInSettingsIsStoredAndShownWhenTheMainMenuResumes() {
		// The main menu is set up first and left behind, as when the user opens settings from it.
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		// Index 2 of the value array is the colour for list position 2, since names and values are
		// parallel arrays.
		int picked = prefs.getResources().getIntArray(R.array.backgroundColorValues)[2];

		ListView colours = prefs.getListView();
		colours.performItemClick(null, 2, 2);
		assertEquals(picked, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, 0));
		assertTrue(prefs.isFinishing());

		// Pausing and resuming main is what returning from settings does to it; the new colour
		// must then be on the decor view.
		mainController.pause().resume();
		ColorDrawable background = (ColorDrawable) mainController.get().getWindow().getDecorView().getBackground();
		assertEquals(picked, background.getColor());
	}

	@Test
	public void categoriesShowNameAndCountAndATapOpensTheReaderOnThatCategory() {
		JokeChooseCategoryActivity categories = Robolectric.buildActivity(JokeChooseCategoryActivity.class).setup().get();
		LinearLayout list = (LinearLayout) categories.findViewById(R.id.contentLL);
		assertEquals("a heading and 26 category buttons", 27, list.getChildCount());
		assertEquals("Animals (62)", ((Button) list.getChildAt(1)).getText().toString());
		int total = 0;
		for (int i = 1; i < list.getChildCount(); i++) {
			String text = ((Button) list.getChildAt(i)).getText().toString();
			// Names are letters only, so stripping every non-digit leaves just the count; Animals
			// (62) adds 62 to the total.
			assertTrue(text, text.matches("[A-Za-z]+ \\(\\d+\\)"));
			total += Integer.parseInt(text.replaceAll("\\D", ""));
		}
		assertEquals("every link of a joke to a category is counted", 1615, total);

		Button button = (Button) list.getChildAt(5);
		button.performClick();
		Intent intent = nextStarted(categories);
		assertEquals(JokeReadSingleJokeActivity.class.getName(), intent.getComponent().getClassName());
		// The button's tag carries the category id, and jokeId 0 is the same extra the reader test
		// below uses to have a joke picked from the category.
		assertEquals(Integer.parseInt(button.getTag().toString()), intent.getIntExtra("categoryId", -1));
		assertEquals(0, intent.getIntExtra("jokeId", -1));
	}

	@Test
	public void readerShowsUnreadJokesOfItsCategoryAndStillShowsOneWhenAllAreRead() {
		JokeReadSingleJokeActivity reader = reader(new Intent().putExtra("categoryId", 5).putExtra("jokeId", 0));
		// With jokeId 0 the reader chooses a joke itself; currentJokeId exposes which, and showing
		// it marks it read.
		int first = reader.currentJokeId;
		assertTrue(isInCategory(first, 5));
		assertEquals(1, readFlag(first));
		String html = shownHtml(reader);
		// The category name is cut out of the h1, so the check need not know which name category 5
		// has; the page is expected as heading, joke text with its newline shown as br, then a
		// trailing br.
		String heading = html.replaceAll("(?s).*<h1>(.*)</h1>.*", "$1");
		assertTrue(html, html.contains("<h1>" + heading + "</h1>Joke " + first + "<br>About " + heading + "<br>"));

		reader.findViewById(R.id.nextJokeBTN).performClick();
		assertNotEquals(first, reader.currentJokeId);
		assertTrue(isInCategory(reader.currentJokeId, 5));

		// With every joke read there is no unread one left, and the reader is expected to fall
		// back to a read joke of the same category rather than show nothing.
		MyApplication.dbh.doUpdateQuery("UPDATE jokes SET read = 1");
		reader.findViewById(R.id.nextJokeBTN).performClick();
		assertTrue("a read joke of the same category", isInCategory(reader.currentJokeId, 5));
		assertTrue(shownHtml(reader).contains("Joke " + reader.currentJokeId + "<br>"));

		// The text is changed straight in SQL and a new reader is opened on joke 9 by id alone.
		MyApplication.dbh.getWritableDatabase().execSQL("UPDATE jokes SET joke = ? WHERE id = ?", new Object[] {"100% sure, #1 of all", 9});
		assertTrue("a percent sign and a hash reach the page as text", shownHtml(reader(new Intent().putExtra("jokeId", 9))).contains("</h1>100% sure, #1 of all<br>"));
	}

	@Test
	public void readerMenuAddsToFavouritesOnceAndSharesTheJokeWithTheAppLine() {
		// categoryId 0 with jokeId 7 opens that joke directly.
		JokeReadSingleJokeActivity reader = reader(new Intent().putExtra("categoryId", 0).putExtra("jokeId", 7));
		assertTrue(shownHtml(reader).contains("Joke 7<br>"));

		shadowOf(reader).clickMenuItem(R.id.addToFavoritesMNU);
		assertEquals(reader.getString(R.string.Joke_added_to_favorites), ShadowToast.getTextOfLatestToast());
		assertTrue(MyApplication.dbh.isJokeExistInFavorites(7));
		// A second add is refused with a toast, and the favourites table still holds one id.
		shadowOf(reader).clickMenuItem(R.id.addToFavoritesMNU);
		assertEquals(reader.getString(R.string.Joke_already_in_favorites), ShadowToast.getTextOfLatestToast());
		assertEquals(1, MyApplication.dbh.getAllFavoritesIds().length);

		shadowOf(reader).clickMenuItem(R.id.shareJokeMNU);
		Intent chooser = nextStarted(reader);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text sits inside the chooser's EXTRA_INTENT: the joke, a blank line, the
		// app's line and a share address.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Joke 7\nAbout "));
		assertTrue(text, text.endsWith("\n\n" + reader.getString(R.string.Sent_from_the_iJoke_app) + "\nhttp://app-link.example/share"));

		// Next picks a random unread joke from one of joke 7's categories (7 and 8); joke 7 itself may come back.
		shadowOf(reader).clickMenuItem(R.id.nextJokeMNU);
		assertTrue(isInCategory(reader.currentJokeId, 7) || isInCategory(reader.currentJokeId, 8));
		// The joke shown by the menu's next is marked read as well.
		assertEquals(1, readFlag(reader.currentJokeId));
	}

	@Test
	public void randomJokeIsTheReaderWithNoExtras() {
		// An empty intent, as the main menu's random button sends, gives a joke with a positive id
		// that is marked read.
		JokeReadSingleJokeActivity reader = reader(new Intent());
		assertTrue(reader.currentJokeId > 0);
		assertEquals(1, readFlag(reader.currentJokeId));
		assertTrue(shownHtml(reader).contains("Joke " + reader.currentJokeId + "<br>"));
	}

	@Test
	public void searchListsMatchesFromTwoCharactersCutTo50AndATapOpensTheJoke() {
		// Joke 14 gets a text longer than 50 characters so the cut shows; it still starts with
		// Joke 14, so it stays among the matches.
		MyApplication.dbh.getWritableDatabase().execSQL("UPDATE jokes SET joke = ? WHERE id = ?", new Object[] {"Joke 14 is one that runs on for well over fifty characters", 14});
		JokeSearchActivity search = Robolectric.buildActivity(JokeSearchActivity.class).setup().get();
		EditText query = (EditText) search.findViewById(R.id.searchJokeTXT);

		// One character lists nothing, and text with an apostrophe lists nothing without the
		// search throwing.
		query.setText("J");
		assertEquals(0, search.getListAdapter().getCount());
		query.setText("it's");
		assertEquals(0, search.getListAdapter().getCount());

		query.setText("Joke 14");
		// The count fits a substring match: ids 14, 140 to 149 and 1400 to 1437 give 1 + 10 + 38 =
		// 49 rows.
		assertEquals("14, 140 to 149 and 1400 to 1437", 49, search.getListAdapter().getCount());
		// The row is found through the parallel id list, since the order of results is not
		// asserted; the text is its first 50 characters followed by three dots.
		int row = search.searchResultsListViewAdapter.getPositionOfParallelUniqueValue("14");
		assertEquals("Joke 14 is one that runs on for well over fifty ch...", search.getListAdapter().getItem(row));

		search.getListView().performItemClick(null, row, row);
		Intent intent = nextStarted(search);
		assertEquals(JokeReadSingleJokeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(14, intent.getIntExtra("jokeId", -1));
	}

	@Test
	public void savedJokesListShowRemoveAndShare() {
		// With no favourites the screen only shows a toast, read from the application since the
		// activity is not kept.
		Robolectric.buildActivity(JokeFavoritesActivity.class).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.No_saved_jokes), ShadowToast.getTextOfLatestToast());

		MyApplication.dbh.addJokeToFavorites(1, false);
		MyApplication.dbh.addJokeToFavorites(30, false);
		JokeFavoritesActivity favorites = Robolectric.buildActivity(JokeFavoritesActivity.class).setup().get();
		assertEquals(2, favorites.getListAdapter().getCount());
		// Each row is the category name, a newline and the joke text, which here ends with a
		// newline.
		assertEquals("Animals\nJoke 1\nAbout Animals\n", favorites.getListAdapter().getItem(0));

		// Item 2 removes joke 1, so joke 30 moves up to row 0 for the next two picks.
		pickFromContextMenu(favorites, 0, 2);
		assertEquals(favorites.getString(R.string.Joke_removed_from_favorites), ShadowToast.getTextOfLatestToast());
		assertEquals(1, favorites.getListAdapter().getCount());
		assertFalse(MyApplication.dbh.isJokeExistInFavorites(1));

		pickFromContextMenu(favorites, 0, 0);
		Intent show = nextStarted(favorites);
		assertEquals(JokeReadSingleJokeActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(30, show.getIntExtra("jokeId", -1));

		pickFromContextMenu(favorites, 0, 1);
		assertEquals(Intent.ACTION_CHOOSER, nextStarted(favorites).getAction());
	}
}
