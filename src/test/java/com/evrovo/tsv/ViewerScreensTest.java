/*
 * Robolectric tests that drive ViewerActivity, EditServerActivity and ServerHelpActivity through
 * the UiSupport helpers. Each test checks what the user would see: dialogs, started intents,
 * toasts, drawer rows, WebView loads and the action bar colour. Edit results are read back through
 * fresh DatabaseHandler instances, so each assertion checks stored data and not just the screen.
 */
package com.evrovo.tsv;

import static com.evrovo.tsv.UiSupport.barColor;
import static com.evrovo.tsv.UiSupport.color;
import static com.evrovo.tsv.UiSupport.idle;
import static com.evrovo.tsv.UiSupport.latestAlert;
import static com.evrovo.tsv.UiSupport.longPress;
import static com.evrovo.tsv.UiSupport.nextStarted;
import static com.evrovo.tsv.UiSupport.press;
import static com.evrovo.tsv.UiSupport.start;
import static com.evrovo.tsv.UiSupport.startViewer;
import static com.evrovo.tsv.UiSupport.tapRow;
import static com.evrovo.tsv.UiSupport.viewerWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The viewer's own screens: offline check, edit, remove, no network and the colour fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class ViewerScreensTest {

	@Test
	public void offlineDialogShowsOnceAndItsButtonGoesHome() throws Exception {
		ViewerActivity viewer = startViewer();
		String title = viewer.getString(R.string.tsv_offline_title);
		// get() blocks until the task's background work has finished, and idle() then runs queued
		// main-thread work, so any dialog shown in response exists before the count below.
		new CheckUrlAvailability(viewer).execute("offline.invalid").get();
		idle();

		// Dialogs are counted by title, not by taking the latest one, so the test fails if the
		// offline dialog is shown twice or hidden among other dialogs.
		int shown = 0;
		Dialog offline = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
				shown++;
				offline = dialog;
			}
		}
		assertEquals(1, shown);
		press((android.app.AlertDialog) offline, DialogInterface.BUTTON_POSITIVE);
		Intent home = nextStarted();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Comparing the whole flag set means the home intent must carry NEW_TASK and no other
		// flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void editServer() {
		ViewerActivity viewer = viewerWith(1234, "Lounge");
		longPress(viewer, "Lounge", 2);
		Intent intent = nextStarted();
		assertEquals(EditServerActivity.class.getName(), intent.getComponent().getClassName());
		EditServerActivity edit = start(EditServerActivity.class, intent);
		EditText title = edit.findViewById(R.id.edit_title_field);
		EditText id = edit.findViewById(R.id.edit_id_field);
		assertEquals("Lounge", title.getText().toString());
		assertEquals("1234", id.getText().toString());

		// An empty title must be refused with the "Both fields" toast, and a ten-digit ID with the
		// "too long" toast; only the third attempt is expected to finish the screen.
		title.setText("");
		edit.findViewById(R.id.edit_save_button).performClick();
		assertEquals("Both fields need to contain something!", ShadowToast.getTextOfLatestToast());
		title.setText("Corner");
		id.setText("1234567890");
		edit.findViewById(R.id.edit_save_button).performClick();
		assertEquals("The Server ID you entered is too long", ShadowToast.getTextOfLatestToast());

		id.setText("777");
		edit.findViewById(R.id.edit_save_button).performClick();
		assertTrue(edit.isFinishing());
		// The new name and ID are looked up through a new DatabaseHandler, so the save must have
		// reached storage; the total of 2 limits how many entries the edit may leave behind.
		assertEquals(777, new DatabaseHandler(edit).getServerIdByName("Corner"));
		assertEquals(2, new DatabaseHandler(edit).countDatabaseEntries());

		// A server with ID 0 is edited to 55. The last assertion checks that "Add Server..." still
		// gives 0, so the update must not touch other entries that share ID 0.
		new DatabaseHandler(edit).addServer(new Server(0, "Zero"));
		edit = start(EditServerActivity.class, new Intent(edit, EditServerActivity.class).putExtra("serverName", "Zero"));
		edit.<EditText>findViewById(R.id.edit_id_field).setText("55");
		edit.findViewById(R.id.edit_save_button).performClick();
		assertEquals(55, new DatabaseHandler(edit).getServerIdByName("Zero"));
		assertEquals(0, new DatabaseHandler(edit).getServerIdByName("Add Server..."));
	}

	@Test
	public void removeServer() {
		ViewerActivity viewer = viewerWith(777, "Corner", 1234, "Lounge");
		// Lounge is tapped first so it is the shown server when it is removed. The WebView is then
		// expected to move to Corner, the remaining first entry, at tsv.php?id=777.
		tapRow(viewer, "Lounge");
		longPress(viewer, "Lounge", 3);
		// The confirmation text is "Server: " plus the name, a blank line, then the delete_message
		// string.
		assertEquals("Server: Lounge\n\n" + viewer.getString(R.string.delete_message), shadowOf(latestAlert()).getMessage());
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);

		ListView drawer = viewer.findViewById(R.id.left_drawer);
		assertEquals(2, drawer.getAdapter().getCount());
		assertEquals("Corner", drawer.getAdapter().getItem(0));
		assertEquals("https://app-backend.example/android/tsviewer/tsv.php?id=777",
				shadowOf((WebView) viewer.findViewById(R.id.tsv_view)).getLastLoadedUrl());

		// Removing Corner as well leaves one drawer row, and the viewer is expected to load
		// no_tsv.php instead of a per-server page.
		longPress(viewer, "Corner", 3);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, drawer.getAdapter().getCount());
		assertEquals("https://app-backend.example/android/tsviewer/no_tsv.php",
				shadowOf((WebView) viewer.findViewById(R.id.tsv_view)).getLastLoadedUrl());
	}

	@Test
	public void noNetworkShowsTheErrorPage() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network set before startup, the viewer is expected to render inline error
		// HTML through loadDataWithBaseURL rather than load a URL.
		shadowOf(cm).setActiveNetworkInfo(null);
		ViewerActivity viewer = startViewer();
		String html = shadowOf((WebView) viewer.findViewById(R.id.tsv_view)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<b>Error!</b> No internet connection!"));
	}

	@Test
	public void colourFallsBackToTheStandardColour() {
		ViewerActivity viewer = startViewer();
		assertEquals(color(R.color.actionbar_standard), barColor(viewer));

		// commit() writes the preferences synchronously, so both screens started below read them.
		// With the custom colour switched on and this stored value, both screens are still
		// expected to use actionbar_standard.
		viewer.getSharedPreferences("com.evrovo.tsv", Context.MODE_PRIVATE).edit().putBoolean("defaultColor", false)
				.putInt("themeColor", -99999999).commit();
		Intent help = new Intent(viewer, ServerHelpActivity.class).putExtra("helpId", 1);
		assertEquals(color(R.color.actionbar_standard), barColor(start(ServerHelpActivity.class, help)));
		assertEquals(color(R.color.actionbar_standard), barColor(startViewer()));
	}
}
