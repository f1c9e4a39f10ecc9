/*
 * Base for the Robolectric tests: before each test it fetches the application context, makes sure
 * the database folder exists and removes ownership.db so no rows carry over. Subclasses start
 * OwnershipMain with the package's launcher intent and call idle() to run work that clicks post to
 * the main looper.
 */
package com.gm.nomad.ownership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain;
import com.gm.nomad.ownership.constants.Constants;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts each test as the phone would: the database folder that Android makes at install, a
 * fresh copy of the database, and the app's own launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Context context;

	@Before
	public void installFolders() {
		context = RuntimeEnvironment.getApplication();
		File dbDir = new File(Constants.NOMAD_DB_PATH);
		dbDir.mkdirs();
		// delete() returns false when there is no file, so the first test starts the same way as
		// the others.
		new File(dbDir, "ownership.db").delete();
	}

	protected Intent launcherIntent() {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	protected static void idle() {
		// Runs every task already queued on the paused main looper, such as work a click posted.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected ActivityController<OwnershipMain> startApp() {
		// setup() takes the activity through create, start, postCreate, resume and visible, so its
		// views are ready to click.
		return Robolectric.buildActivity(OwnershipMain.class, launcherIntent()).setup();
	}
}
