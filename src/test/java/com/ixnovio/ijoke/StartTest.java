/*
 * Starts the app as the launcher does and follows it from the splash screen to the main menu,
 * twice over one database. startFromLauncher asserts that the manifest gives a launch intent,
 * builds SplashActivity with it, waits until the splash finishes and returns the intent it
 * started. The test checks the first start's data load and toast, then the main menu's buttons,
 * and that a second start, made by running the application's onCreate again, reaches the main menu
 * with no toast.
 */
package com.ixnovio.ijoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the app from the manifest's launcher, as a person would, on a fresh database. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the launcher activity and runs its messages until it hands on to the next screen. */
	static Intent startFromLauncher(Application app) throws InterruptedException {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("the manifest names a launcher", launch);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Sleeping in real time lets work on other threads go on, and each idle runs what was
		// posted to the main looper; 60 seconds bounds the wait, and the assert below fails if the
		// splash never finishes.
		long deadline = System.currentTimeMillis() + 60000;
		while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the splash hands on to the main menu", splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartLoadsTheDataAndOpensTheMainMenuAndALaterStartShowsNoToast() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);

		Intent next = startFromLauncher(app);
		assertTrue(MyApplication.dbh.isDbOk());
		assertEquals(app.getString(R.string.Data_loaded_successfully) + "!", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		LinearLayout menu = (LinearLayout) main.findViewById(R.id.contentLL);
		assertEquals(4, menu.getChildCount());
		assertEquals(app.getString(R.string.Jokes_by_categories), ((Button) menu.getChildAt(0)).getText().toString());

		// A later start is a new process over the same database file.
		ShadowToast.reset();
		// Toasts were cleared just above, so the zero count below covers only this second start.
		app.onCreate();
		next = startFromLauncher(app);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
