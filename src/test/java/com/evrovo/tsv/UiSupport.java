/*
 * Drives the app's screens as a user would under Robolectric, for all the tests. Most actions end
 * with idle so posted main-thread work has run before assertions. start also clears earlier
 * started intents so nextStarted returns only what the test itself triggers. Drawer rows are found
 * by their text; dialogs are found as the latest alert or by a view or title they contain.
 */
package com.evrovo.tsv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app's screens as a user does; shared by the tests. */
final class UiSupport {

	private UiSupport() {
	}

	/**
	 * Runs everything queued on the main looper.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		// Intents the screen launched while starting, such as help on a first run, are dropped
		// here.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return activity;
	}

	/** Stores the servers, given as id and name pairs, before the viewer starts. */
	static ViewerActivity viewerWith(Object... servers) {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// The placeholder row comes first, then the servers in the order given; an odd count of
		// arguments throws on the missing name.
		db.createAddButton();
		for (int i = 0; i < servers.length; i += 2) {
			db.addServer(new Server((Integer) servers[i], (String) servers[i + 1]));
		}
		return startViewer();
	}

	static ViewerActivity startViewer() {
		return start(ViewerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ViewerActivity.class));
	}

	static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static Dialog shownWith(int viewId) {
		// Returns the first shown dialog that contains the view, or null when none does.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	static boolean shownWithTitle(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a null title into the text null, so equals always gets a value.
			if (title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
				return true;
			}
		}
		return false;
	}

	static void press(AlertDialog dialog, int which) {
		// The button for the given index is clicked, then the looper is idled.
		dialog.getButton(which).performClick();
		idle();
	}

	static void type(Dialog dialog, int field, String text) {
		((EditText) dialog.findViewById(field)).setText(text);
	}

	static void tapRow(Activity activity, String name) {
		ListView list = activity.findViewById(R.id.left_drawer);
		int pos = rowOf(list, name);
		// The row view is built from the adapter, and the position is passed as both position and
		// id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
	}

	/** Long-presses a drawer row and picks the context menu item at the given index. */
	static void longPress(Activity activity, String name, int item) {
		ListView list = activity.findViewById(R.id.left_drawer);
		int pos = rowOf(list, name);
		// The long-click listener is called directly, then the context item is built with id item
		// and the title at that index of long_click_items.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, pos);
		String title = activity.getResources().getStringArray(R.array.long_click_items)[item];
		activity.onContextItemSelected(new RoboMenuItem(item).setTitle(title));
		idle();
	}

	static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		// A missing row fails the test with its name.
		throw new AssertionError("no drawer row " + name);
	}

	static boolean option(Activity activity, int id) {
		// Returns whether the activity handled the item.
		boolean handled = activity.onOptionsItemSelected(new RoboMenuItem(id));
		idle();
		return handled;
	}

	static int barColor(Activity activity) {
		// Finds the platform action bar container by its android id and reads its private
		// background field by reflection; that drawable must be a ColorDrawable.
		int id = activity.getResources().getIdentifier("action_bar_container", "id", "android");
		View container = activity.getWindow().getDecorView().findViewById(id);
		assertNotNull(container);
		return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
	}

	static int color(int res) {
		return RuntimeEnvironment.getApplication().getResources().getColor(res);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
