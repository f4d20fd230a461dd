/*
 * Starts the app the way the launcher does, by resolving the package's MAIN and LAUNCHER activity,
 * and checks a first run on an empty database. The viewer must show only the placeholder row, open
 * help page 1 and load the no-server page. It must also show the first-run dialog and the remote
 * message alert, but no offline alert.
 */
package com.evrovo.tsv;

import static com.evrovo.tsv.UiSupport.idle;
import static com.evrovo.tsv.UiSupport.latestAlert;
import static com.evrovo.tsv.UiSupport.nextStarted;
import static com.evrovo.tsv.UiSupport.shownWithTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher activity starts as on a first run. Also README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensViewerWithDrawerHelpFirstRunDialogAndRemoteMessage() throws Exception {
		// The launcher activity is looked up from the manifest instead of being named, so the test
		// follows it if it changes.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.evrovo.tsv");
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		// The resolved class name is loaded reflectively and must be an Activity subclass.
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		// The activity is built directly rather than through start, so the help intent it launches
		// is not cleared.
		idle();

		assertEquals(ViewerActivity.class, activity.getClass());
		ListView drawer = activity.findViewById(R.id.left_drawer);
		assertEquals(1, drawer.getAdapter().getCount());
		assertEquals("Add Server...", drawer.getAdapter().getItem(0));

		Intent help = nextStarted();
		assertEquals(ServerHelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(1, help.getIntExtra("helpId", 0));

		WebView page = activity.findViewById(R.id.tsv_view);
		assertEquals("https://app-backend.example/android/tsviewer/no_tsv.php", shadowOf(page).getLastLoadedUrl());

		// The first-run dialog is searched among all shown dialogs, since the remote message alert
		// is the latest one.
		assertTrue(shownWithTitle(activity.getString(R.string.first_run_title)));
		assertEquals("Maintenance", shadowOf(latestAlert()).getTitle());
		assertEquals("The status service restarts on Sunday at 03:00 UTC.", shadowOf(latestAlert()).getMessage());
		assertFalse(shownWithTitle(activity.getString(R.string.tsv_offline_title)));
	}
}
