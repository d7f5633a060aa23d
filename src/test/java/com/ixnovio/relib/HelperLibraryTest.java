/*
 * Exercises the helper library's classes through their public calls, each test building its object
 * on the Robolectric application or a bare activity and asserting on returned values or on what
 * the shadows recorded. Work the library does on other threads or after a delay is awaited with
 * waitFor, which polls a condition in real time; conditions that start with idleMainLooper run
 * posted main-thread messages on every poll, so results handed back to the main looper become
 * visible. The network test serves its pages from an HttpServer on the loopback address, and
 * takeTheNetworkAway makes the connectivity service report no network for the rest of a test.
 */
package com.ixnovio.relib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/** The helper library, through its public calls as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
public class HelperLibraryTest {
	/**
	 * The Robolectric application; every helper here is built on it or on an activity made from
	 * it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Waits until the condition holds, for work that another thread does or hands on. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 20 seconds; the condition is called once more after the loop
		// so a timeout fails the assert instead of passing unnoticed.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertTrue("waited in vain", condition.call());
	}

	/** Runs what the main looper holds; true, so that a condition can start with it. */
	private static boolean idleMainLooper() {
		// Returning true lets it lead a condition joined by &&, so the looper runs on each poll
		// before the real check.
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	private void takeTheNetworkAway() {
		// A null active network makes isNetworkAvailable false, and the network test shows the
		// fetch calls then give an empty string or null.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Copies until read returns -1 and then closes the stream, so callers need not close what
		// they pass in.
		for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	@Test
	public void basicDbHandlerRunsAnySqlAndFailuresGiveFalseMinusOneOrNoRows() {
		// The table is created through doUpdateQuery itself, on a named file at version 1.
		BasicDbHandler db = new BasicDbHandler(app, "library.db", null, 1);
		assertTrue(db.doUpdateQuery("CREATE TABLE notes(id INTEGER PRIMARY KEY, text TEXT)"));
		ContentValues values = new ContentValues();
		values.put("text", "first");
		// The ContentValues form returns the new row id: 1 for the first insert, 2 for the second.
		assertEquals(1L, db.doUpdateQuery("notes", values));
		// Upper-casing runs between the two inserts, so row 1 reads FIRST and row 2 keeps first.
		assertTrue(db.doUpdateQuery("UPDATE notes SET text = upper(text)"));
		assertEquals(2L, db.doUpdateQuery("notes", values));
		// Rows come back as maps of column name to text, so the integer id reads as the string 1.
		List<Map<String, String>> rows = db.doSelectQuery("SELECT id, text FROM notes ORDER BY id");
		assertEquals(2, rows.size());
		assertEquals("1", rows.get(0).get("id"));
		assertEquals("FIRST", rows.get(0).get("text"));
		assertEquals("first", rows.get(1).get("text"));

		// On a missing table each form reports failure its own way: false, -1 and an empty list.
		assertFalse(db.doUpdateQuery("DELETE FROM missing"));
		assertEquals(-1L, db.doUpdateQuery("missing", values));
		assertTrue(db.doSelectQuery("SELECT * FROM missing").isEmpty());
	}

	@Test
	public void listviewAdapterKeepsTextsWithParallelIds() {
		// A null array starts an empty list that addValue can grow.
		ListviewAdapterToUniqueId list = new ListviewAdapterToUniqueId(null);
		list.addValue("one", "1");
		ListviewAdapterToUniqueId more = new ListviewAdapterToUniqueId(new String[] {"two", "three"}, new String[] {"2", "3"});
		list.addValues(more);
		assertEquals(3, list.getNumOfPairs());
		assertArrayEquals(new String[] {"one", "two", "three"}, list.getListViewAdapter());
		assertEquals("three", list.getAdapterValue(2));
		assertEquals("2", list.getParallelUniqueValue(1));
		assertEquals(2, list.getPositionOfAdapterValue("three"));
		assertEquals(0, list.getPositionOfParallelUniqueValue("1"));
		// An unknown id gives position -1, and positions out of range give an empty string on
		// either side.
		assertEquals(-1, list.getPositionOfParallelUniqueValue("9"));
		assertEquals("", list.getAdapterValue(3));
		assertEquals("", list.getParallelUniqueValue(-1));

		// Adding the list to itself copies its three pairs once: 3 becomes 6, and position 5
		// repeats position 2's id 3.
		list.addValues(list);
		assertEquals("adding a list to itself doubles it once", 6, list.getNumOfPairs());
		assertEquals("3", list.getParallelUniqueValue(5));
	}

	@Test
	public void sharedPreferencesKeepEachTypeAndAValueOfAnotherTypeGivesTheDefault() {
		SharedPreferencesHandler settings = new SharedPreferencesHandler(app);
		settings.setValueToSP("flag", true);
		settings.setValueToSP("ratio", 0.5f);
		settings.setValueToSP("count", 7);
		settings.setValueToSP("time", 1234567890123L);
		settings.setValueToSP("name", "joke");
		assertTrue(settings.getValueFromSP("flag", false));
		assertEquals(0.5f, settings.getValueFromSP("ratio", 0f), 0f);
		assertEquals(7, settings.getValueFromSP("count", 0));
		assertEquals(1234567890123L, (long) settings.getValueFromSP("time", 0L));
		// A second handler on the same application reads the value the first stored.
		assertEquals("joke", new SharedPreferencesHandler(app).getValueFromSP("name", ""));

		// A key read with a default of another type gives the default: name, stored as text, read
		// with 3 gives 3.
		assertEquals(3, settings.getValueFromSP("name", 3));
		assertEquals("none", settings.getValueFromSP("count", "none"));
	}

	@Test
	public void sharedFunctionsConvertAndCutStrings() {
		// Commas are dropped and the fraction cut off, so 1,234.9 gives 1234 and -7.8 gives -7;
		// text that is not a number gives 0.
		assertEquals(1234, SharedFunctions.convertStringToInteger("1,234.9"));
		assertEquals(0, SharedFunctions.convertStringToInteger("twelve"));
		assertEquals(-7L, SharedFunctions.convertStringToLong("-7.8"));
		assertEquals(1234.5, SharedFunctions.convertStringToDouble("1,234.5"), 0);
		// Null gives 0 too, and a null array joins to an empty string.
		assertEquals(0.0, SharedFunctions.convertStringToDouble(null), 0);
		assertEquals("a-b-c", SharedFunctions.doStringJoin(new String[] {"a", "b", "c"}, "-"));
		assertEquals("", SharedFunctions.doStringJoin(null, "-"));
		assertEquals("ab", SharedFunctions.leftToChar("abcdef", 2));
		assertEquals("ef", SharedFunctions.rightToChar("abcdef", 2));
		// A count past the end gives the whole string, and addleadingChar pads up to the width but
		// never cuts, so 1234 stays four digits.
		assertEquals("ab", SharedFunctions.rightToChar("ab", 5));
		assertEquals("bcd", SharedFunctions.midFromString("abcdef", 1, 3));
		assertEquals("007", SharedFunctions.addleadingChar("7", '0', 3));
		assertEquals("1234", SharedFunctions.addleadingChar("1234", '0', 3));
		assertEquals("Hi there", SharedFunctions.html2text("<b>Hi</b> there"));

		Date date = new Date(1700000000000L);
		// The instant is a whole number of seconds, so the round trip does not rest on whether the
		// text form keeps milliseconds; unparsable text gives the epoch.
		assertEquals(date, SharedFunctions.sqlDatetimeToDate(SharedFunctions.dateToSqlDatetime(date)));
		assertEquals(0L, SharedFunctions.sqlDatetimeToDate("not a date").getTime());
	}

	@Test
	public void objectRelationNamesTheSideOfTheTouch() {
		// Each case fixes the code returned for one set of coordinates; equal arguments in the
		// four-argument form give 4, as does the point (10, 0) in the six-argument form.
		assertEquals(8, SharedFunctions.getObjectRelation(10, 10, 20, 5));
		assertEquals(4, SharedFunctions.getObjectRelation(10, 10, 10, 10));
		assertEquals(0, SharedFunctions.getObjectRelation(10, 10, 5, 20));
		assertEquals(4, SharedFunctions.getObjectRelation(0, 0, 10, 10, 10, 0));
		assertEquals(3, SharedFunctions.getObjectRelation(0, 0, 10, 10, -1, 5));
		assertEquals(1, SharedFunctions.getObjectRelation(0, 0, 10, 10, 5, 11));
	}

	@Test
	public void sharedFunctionsCopyShareAlertAndTellTheVersion() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The copy returns true, puts the text on the primary clip and shows the library's
		// Text_copied toast.
		assertTrue(SharedFunctions.copyTextToClipBoard(activity, "copied"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.Text_copied), ShadowToast.getTextOfLatestToast());

		SharedFunctions.shareButtonIntentAction("subject", "body", activity, " ");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser's title is the library's Share_via_ string, here with a blank last argument.
		assertEquals(activity.getString(R.string.Share_via_), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("subject", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("body", shared.getStringExtra(Intent.EXTRA_TEXT));

		// The multiple form sends ACTION_SEND_MULTIPLE with subjects and texts as parallel string
		// lists.
		SharedFunctions.shareButtonIntentActionMultiple(new String[] {"s1", "s2"}, new String[] {"b1", "b2"}, activity, "Share");
		shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
		assertEquals(java.util.Arrays.asList("s1", "s2"), shared.getStringArrayListExtra(Intent.EXTRA_SUBJECT));
		assertEquals(java.util.Arrays.asList("b1", "b2"), shared.getStringArrayListExtra(Intent.EXTRA_TEXT));

		SharedFunctions.showAlertDialog(activity, "Title", "Message");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Message", shadowOf(alert).getMessage().toString());
		// The alert is showing as soon as the call returns, with the message and an OK positive
		// button.
		assertEquals(activity.getString(android.R.string.ok), alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// Name and code are those of the test build's manifest.
		assertEquals("1.0", SharedFunctions.getApkVersionName(app));
		assertEquals(1, SharedFunctions.getApkVersionCode(app));
	}

	@Test
	public void internetHandlerGetsPostsMeasuresAndDownloadsFromALoopbackServer() throws Exception {
		// Bodies the server received by POST, checked after the call.
		final List<String> posted = new ArrayList<String>();
		// Set by the server only after the second half of the slow page is written.
		final AtomicBoolean slowPageSent = new AtomicBoolean();
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3 by 2 PNG the server returns for /image; its width is checked after decoding.
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, read back from getAddress when the URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "line one\nline two".getBytes(StandardCharsets.UTF_8);
			if (exchange.getRequestURI().getPath().equals("/slow")) {
				// A length of 0 sends the body chunked, so it can go out in two parts with a pause
				// between them.
				exchange.sendResponseHeaders(200, 0);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write("first ".getBytes(StandardCharsets.UTF_8));
					out.flush();
					Thread.sleep(300);
					out.write("second".getBytes(StandardCharsets.UTF_8));
					slowPageSent.set(true);
				} catch (InterruptedException e) {
				}
				// Returns early because this branch has already written and closed the response.
				return;
			} else if (exchange.getRequestURI().getPath().equals("/broken")) {
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(body);
				exchange.getResponseBody().flush();
				// The exception ends the exchange after part of a chunked body, so the client sees
				// the connection drop before the body is complete.
				throw new IOException("the connection drops");
			} else if ("POST".equals(exchange.getRequestMethod())) {
				posted.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
				body = "posted".getBytes(StandardCharsets.UTF_8);
			} else if (exchange.getRequestURI().getPath().equals("/image")) {
				body = png.toByteArray();
			}
			// The other paths send their whole body with its exact length.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
			InternetHandler internet = new InternetHandler(app);
			assertTrue(internet.isNetworkAvailable());
			// Each line comes back with a newline after it, so a body without a final newline
			// gains one.
			assertEquals("line one\nline two\n", internet.getUrlContent(url));
			// With a body the call POSTs it, and the reply gets the same trailing newline.
			assertEquals("posted\n", internet.getUrlContent(url, "UTF-8", "joke=1&lang=en"));
			assertEquals("joke=1&lang=en", posted.get(0));
			// 17 is the byte count of line one, a newline and line two: 8 + 1 + 8.
			assertEquals(17, internet.getUrlContentLength(url));

			File saved = new File(app.getCacheDir(), "page.txt");
			// Given a path, the download is written to that file byte for byte, with no added
			// newline.
			assertNotNull(internet.getUrlContentGeneric(url, saved.getPath()));
			assertEquals("line one\nline two", new String(readAll(new FileInputStream(saved)), StandardCharsets.UTF_8));
			File broken = new File(app.getCacheDir(), "broken.txt");
			assertNull("a download cut short is a failure", internet.getUrlContentGeneric(url.replace("/page", "/broken"), broken.getPath()));
			assertFalse("and leaves no partial file", broken.exists());

			// As on a device's main thread, the download runs in a task; the page must be read whole there.
			String testThread = Thread.currentThread().getName();
			// The old name is put back in finally, so the rename does not outlast this block even
			// if an assert fails.
			Thread.currentThread().setName("main");
			try {
				InputStream slow = internet.getUrlContentGeneric(url.replace("/page", "/slow"));
				// The server sets its flag only after the pause and the second write, so a true
				// flag means the whole page was read before the stream came back.
				assertTrue("read to its end before it is handed back", slowPageSent.get());
				assertEquals("first second", new String(readAll(slow), StandardCharsets.UTF_8));
			} finally {
				Thread.currentThread().setName(testThread);
			}
			Bitmap image = internet.getUrlImageContent(url.replace("/page", "/image"));
			assertEquals(3, image.getWidth());

			// With the network gone the text fetch gives an empty string and the image fetch null,
			// though the server still runs.
			takeTheNetworkAway();
			assertFalse(internet.isNetworkAvailable());
			assertEquals("", internet.getUrlContent(url));
			assertNull(internet.getUrlImageContent(url.replace("/page", "/image")));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void filesHandlerSavesSizesRemovesAndHidesMedia() throws Exception {
		FilesHandler files = new FilesHandler(app);
		File folder = files.getCacheFolder();
		assertTrue(folder.isDirectory());
		File target = new File(folder, "saved.txt");
		// Saving without overwrite refuses an existing file, returns false and keeps its content;
		// with overwrite true the content is replaced.
		assertTrue(files.saveInputStreamToLocalFile(new ByteArrayInputStream("joke".getBytes()), target, false));
		assertEquals("joke", new String(readAll(new FileInputStream(target))));
		assertFalse(files.saveInputStreamToLocalFile(new ByteArrayInputStream("other".getBytes()), target, false));
		assertTrue(files.saveInputStreamToLocalFile(new ByteArrayInputStream("other".getBytes()), target, true));
		assertEquals("other", new String(readAll(new FileInputStream(target))));

		// Only sizes above 1 MB show in MB: 1048576 bytes, exactly 1 MB, still shows as 1024KB,
		// one byte more shows 1MB, and 512 bytes shows as 0.5KB.
		assertEquals("0.5KB", FilesHandler.getBytesForFileSize(512));
		assertEquals("1024KB", FilesHandler.getBytesForFileSize(1048576));
		assertEquals("1MB", FilesHandler.getBytesForFileSize(1048577));

		File tree = new File(folder, "tree");
		File sub = new File(tree, "sub");
		assertTrue(sub.mkdirs());
		// With true the .nomedia file goes into subfolders too; a path to a plain file gives
		// false.
		assertTrue(FilesHandler.addNoMediaFileToFolder(tree.getPath(), true));
		assertTrue(new File(tree, ".nomedia").exists());
		assertTrue(new File(sub, ".nomedia").exists());
		assertFalse(FilesHandler.addNoMediaFileToFolder(target.getPath(), true));

		// Removal works on a folder that still holds a subfolder, and gives false once the file is
		// gone.
		assertTrue(FilesHandler.removeFile(tree.getPath()));
		assertFalse(tree.exists());
		assertTrue(FilesHandler.removeFile(target.getPath()));
		assertFalse(FilesHandler.removeFile(target.getPath()));
	}

	@Test
	public void appsDataListsTheInstalledAppsNamesAndPackages() {
		// The names array is parallel to the packages array, so the app's own index picks its own
		// name.
		AppsData apps = new AppsData(app, true);
		List<String> packages = java.util.Arrays.asList(apps.getStringArrayOfAppsPackages());
		int own = packages.indexOf(app.getPackageName());
		assertTrue(own >= 0);
		assertEquals(app.getString(R.string.app_name), apps.getStringArrayOfAppsNames()[own]);
	}

	@Test
	public void ratingPromptShowsOnceAWeekAndItsButtonOpensTheStore() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Construction alone leads to the prompt, shown through the main looper, so the test polls
		// until one dialog is shown.
		new RatingManagerHandler(activity);
		waitFor(() -> idleMainLooper() && ShadowDialog.getShownDialogs().size() == 1);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button is expected to start a view intent for the app's store page.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> idleMainLooper() && shadowOf(activity).peekNextStartedActivity() != null);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

		// With activity checking on, nothing handles that view intent, and the library shows a
		// toast instead of throwing.
		shadowOf(app).checkActivities(true);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> idleMainLooper() && "Google Play is not installed".equals(ShadowToast.getTextOfLatestToast()));

		new RatingManagerHandler(activity);
		// Waiting until the looper holds work makes sure the second handler has posted its check
		// before it is run.
		waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
		idleMainLooper();
		// The count stays one because the prompt was already shown within the last week.
		assertEquals("no second prompt within 7 days", 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void newVersionCheckWithoutNetworkFindsNoneAndStoresTheCheckTime() throws Exception {
		takeTheNetworkAway();
		NewVersionCheckHandler check = new NewVersionCheckHandler(app);
		// The current version comes from the manifest, and no check has been recorded yet.
		assertEquals("1.0", check.getCurrentVersion());
		assertFalse(check.isVersionCheckEverMade());
		// The handler checks by itself some seconds after it is made.
		waitFor(() -> idleMainLooper() && check.isVersionCheckEverMade());
		// Without network the check finds no new version and shows no dialog, but still records
		// that it was made.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertFalse(check.isThereNewVersion());
	}

	@Test
	public void notificationOpensTheTargetActivityWithTheRecordId() {
		// The record id 5 reaches the target activity as the recordDbId extra.
		new NotificationHandler(app, null).setNotificationToUser("Title", "Text", "Ticker", R.drawable.ic_launcher, 5, Activity.class);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is read back under id 1989, and the one made next under 1990.
		Notification notification = shadowOf(manager).getNotification(1989);
		assertEquals("Title", shadowOf(notification).getContentTitle().toString());
		assertEquals("Text", shadowOf(notification).getContentText().toString());
		// The target is taken as the last of the content intent's saved intents.
		Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
		Intent target = opened[opened.length - 1];
		assertEquals(Activity.class.getName(), target.getComponent().getClassName());
		assertEquals(5, target.getIntExtra("recordDbId", -1));

		// A null target class still posts a notification with its title.
		new NotificationHandler(app, null).setNotificationToUser("No target", "Text", "Ticker", R.drawable.ic_launcher, 6, null);
		assertEquals("No target", shadowOf(shadowOf(manager).getNotification(1990)).getContentTitle().toString());
	}

	@Test
	public void serviceStartsOnARepeatingAlarmOrOnceAndStops() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// 60 with true gives a repeating alarm with an interval of 60000 ms, so the number is
		// taken in seconds; the alarm's PendingIntent names the given Service class.
		ServiceHandler service = new ServiceHandler(app, Service.class, 60, true);
		waitFor(() -> alarms.getScheduledAlarms().size() == 1);
		assertEquals(60000L, alarms.getScheduledAlarms().get(0).interval);
		assertEquals(Service.class.getName(), shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getComponent().getClassName());

		// stopService cancels the alarm at once, with no wait needed.
		service.stopService();
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// With -1 the service is started once, directly, and no alarm is set.
		service.startService(-1);
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
