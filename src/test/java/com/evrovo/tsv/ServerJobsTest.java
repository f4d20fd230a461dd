/*
 * Tests the viewer jobs that read from the backend: adding a server by id or by address, switching
 * servers, statistics, connecting and refreshing. Each test starts a viewer on a fresh database
 * and drives drawer rows, dialogs and menu items through UiSupport. assertShown checks the visible
 * result of a server choice: action bar title and subtitle, the loaded page and the status dot
 * colour. The counts, hosts and statistics asserted are the backend's answers for ids 1234, 56789,
 * 777 and 4242.
 */
package com.evrovo.tsv;

import static com.evrovo.tsv.UiSupport.color;
import static com.evrovo.tsv.UiSupport.latestAlert;
import static com.evrovo.tsv.UiSupport.longPress;
import static com.evrovo.tsv.UiSupport.nextStarted;
import static com.evrovo.tsv.UiSupport.option;
import static com.evrovo.tsv.UiSupport.press;
import static com.evrovo.tsv.UiSupport.startViewer;
import static com.evrovo.tsv.UiSupport.tapRow;
import static com.evrovo.tsv.UiSupport.type;
import static com.evrovo.tsv.UiSupport.viewerWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that fetch from the backend (stand-in in stubs/backend), driven through the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * The server id is appended to this prefix with nothing after it.
	 */
	private static final String PAGE = "https://app-backend.example/android/tsviewer/tsv.php?id=";

	/**
	 * Tapping the placeholder row opens the chooser: its positive button leads to adding by
	 * address, its negative one to adding by id.
	 */
	private static AlertDialog openChooser(ViewerActivity viewer) {
		tapRow(viewer, "Add Server...");
		AlertDialog chooser = latestAlert();
		assertEquals(viewer.getString(R.string.chooser_title), shadowOf(chooser).getTitle());
		return chooser;
	}

	/**
	 * The subtitle holds the client counts, such as 3/32.
	 */
	private static void assertShown(ViewerActivity viewer, int id, String name, String subtitle, int dot) {
		assertEquals(name, viewer.getActionBar().getTitle());
		assertEquals(subtitle, viewer.getActionBar().getSubtitle());
		assertEquals(PAGE + id, shadowOf((WebView) viewer.findViewById(R.id.tsv_view)).getLastLoadedUrl());
		assertEquals(color(dot), ((ColorDrawable) viewer.findViewById(R.id.online_status).getBackground()).getColor());
	}

	@Test
	public void addServerById() {
		ViewerActivity viewer = startViewer();
		press(openChooser(viewer), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog add = latestAlert();
		type(add, R.id.add_server_id_field, "1234");
		type(add, R.id.add_server_name_field, "Lounge");
		press(add, DialogInterface.BUTTON_POSITIVE);

		assertShown(viewer, 1234, "Lounge", "3/32", R.color.online_status_green);
		ListView drawer = viewer.findViewById(R.id.left_drawer);
		// The new server takes drawer row 0 and is stored under its id.
		assertEquals("Lounge", drawer.getAdapter().getItem(0));
		assertEquals(1234, new DatabaseHandler(viewer).getServerIdByName("Lounge"));
	}

	@Test
	public void addServerByIdReopensTheDialogOnBadInput() {
		ViewerActivity viewer = startViewer();
		press(openChooser(viewer), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog add = latestAlert();
		// Saving with both fields empty opens a new dialog with both fields red and a toast.
		press(add, DialogInterface.BUTTON_POSITIVE);
		AlertDialog again = latestAlert();
		assertNotSame(add, again);
		assertEquals("You need to fill out both fields", ShadowToast.getTextOfLatestToast());
		int red = color(R.color.red);
		assertEquals(red, ((ColorDrawable) again.findViewById(R.id.add_server_id_field).getBackground()).getColor());
		assertEquals(red, ((ColorDrawable) again.findViewById(R.id.add_server_name_field).getBackground()).getColor());

		// A ten-digit id is refused as too long, and the table still holds only the placeholder.
		type(again, R.id.add_server_id_field, "1234567890");
		type(again, R.id.add_server_name_field, "Too long");
		press(again, DialogInterface.BUTTON_POSITIVE);
		assertEquals("The Server ID you entered is too long", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new DatabaseHandler(viewer).countDatabaseEntries());
	}

	@Test
	public void addServerByIp() {
		ViewerActivity viewer = startViewer();
		press(openChooser(viewer), DialogInterface.BUTTON_POSITIVE);
		AlertDialog add = latestAlert();
		type(add, R.id.add_server_ip_field, "198.51.100.7");
		type(add, R.id.add_server_ip_name_field, "By address");
		press(add, DialogInterface.BUTTON_POSITIVE);

		// The address resolves to id 1234, so the server shows as if added by that id under the
		// typed name.
		assertShown(viewer, 1234, "By address", "3/32", R.color.online_status_green);
	}

	@Test
	public void addServerByIpRejectsUnknownAndMalformedAddresses() {
		ViewerActivity viewer = startViewer();
		press(openChooser(viewer), DialogInterface.BUTTON_POSITIVE);
		AlertDialog add = latestAlert();
		// An address with no server brings up the invalid address alert.
		type(add, R.id.add_server_ip_field, "192.0.2.99");
		type(add, R.id.add_server_ip_name_field, "Nobody");
		press(add, DialogInterface.BUTTON_POSITIVE);
		assertEquals(viewer.getString(R.string.invalid_ip_title), shadowOf(latestAlert()).getTitle());

		press(openChooser(viewer), DialogInterface.BUTTON_POSITIVE);
		add = latestAlert();
		// An octet above 255 is refused with a toast and a red address field, and neither attempt
		// adds a row.
		type(add, R.id.add_server_ip_field, "300.1.2.3");
		type(add, R.id.add_server_ip_name_field, "Broken");
		press(add, DialogInterface.BUTTON_POSITIVE);
		assertEquals("This is not a valid IP address!", ShadowToast.getTextOfLatestToast());
		assertEquals(color(R.color.red),
				((ColorDrawable) latestAlert().findViewById(R.id.add_server_ip_field).getBackground()).getColor());
		assertEquals(1, new DatabaseHandler(viewer).countDatabaseEntries());
	}

	@Test
	public void switchServerShowsItsPageCountsAndOfflineDot() {
		// viewerWith takes id and name pairs, so this stores two servers.
		ViewerActivity viewer = viewerWith(1234, "Lounge", 56789, "Owls");
		tapRow(viewer, "Lounge");
		assertShown(viewer, 1234, "Lounge", "3/32", R.color.online_status_green);

		tapRow(viewer, "Owls");
		// Owls answers 0/16 and shows the red dot.
		assertShown(viewer, 56789, "Owls", "0/16", R.color.online_status_red);
	}

	@Test
	public void unknownServerShowsFailedCountsAndRedDot() {
		ViewerActivity viewer = viewerWith(4242, "Gone");
		tapRow(viewer, "Gone");
		// An id the backend does not know shows -1/-1 and a red dot.
		assertShown(viewer, 4242, "Gone", "-1/-1", R.color.online_status_red);
	}

	@Test
	public void hiddenClientsWithTheSecretSetting() {
		// commit writes the flag before the viewer starts and reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("hidden_setting", true).commit();
		ViewerActivity viewer = viewerWith(777, "Corner");
		tapRow(viewer, "Corner");
		// With the setting on, the subtitle adds the hidden client count after a bar.
		assertEquals("1/8 | Hidden: 2", viewer.getActionBar().getSubtitle());
	}

	@Test
	public void statisticsDialogAndGraph() {
		ViewerActivity viewer = viewerWith(4242, "Gone", 1234, "Lounge");
		// Context item 0 is statistics; for an unknown server the dialog shows only Error, and its
		// negative button opens no further dialog.
		longPress(viewer, "Gone", 0);
		AlertDialog failed = latestAlert();
		assertEquals("Error", shadowOf(failed).getMessage());
		press(failed, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(failed, ShadowDialog.getLatestDialog());

		longPress(viewer, "Lounge", 0);
		AlertDialog stats = latestAlert();
		assertEquals("Lounge - Statistics", shadowOf(stats).getTitle());
		assertEquals("Clients\n3 users\n\nPing\n38 ms\n\nPacket loss\n0.4 %\n\nUptime\n17 days",
				shadowOf(stats).getMessage());

		// The negative button of the statistics dialog opens the graph image dialog.
		press(stats, DialogInterface.BUTTON_NEGATIVE);
		Dialog image = ShadowDialog.getLatestDialog();
		BitmapDrawable graph = (BitmapDrawable) image.findViewById(R.id.image_dialog_img).getBackground();
		// The stand-in draws 40 px a history entry plus 20 px by 200 px; the dialog halves it to fit.
		int width = graph.getBitmap().getWidth();
		int height = graph.getBitmap().getHeight();
		assertTrue(width > 0 && height > 0);
		// Checked by cross-multiplying so no division rounds: 6 entries give 6 × 40 + 20 = 260 by
		// 200 px, halved to 130 by 100, and 260 × 100 = 200 × 130.
		assertEquals(260 * height, 200 * width);
	}

	@Test
	public void connectStartsTheVoiceClientWithTheNickname() {
		ViewerActivity viewer = viewerWith(56789, "Owls", 1234, "Lounge");
		tapRow(viewer, "Lounge");
		// Context item 1 is connect; its alert shows the host and port fetched for that server, a
		// host name for one and an address for the other.
		longPress(viewer, "Owls", 1);
		assertEquals("Connecting to: owls.example.net:9988", shadowOf(latestAlert()).getMessage());
		longPress(viewer, "Lounge", 1);
		AlertDialog connect = latestAlert();
		assertEquals("Connecting to: 198.51.100.7:9987", shadowOf(connect).getMessage());
		press(connect, DialogInterface.BUTTON_POSITIVE);
		// An empty username is refused with a toast.
		assertEquals("Please enter a username!", ShadowToast.getTextOfLatestToast());

		longPress(viewer, "Lounge", 1);
		connect = latestAlert();
		type(connect, R.id.set_username_field, "Tester");
		press(connect, DialogInterface.BUTTON_POSITIVE);
		// With a name, the started link carries host, port and nickname.
		assertEquals("ts3server://198.51.100.7?port=9987&nickname=Tester", nextStarted().getDataString());
	}

	@Test
	public void refreshReloadsPageAndCounts() {
		ViewerActivity viewer = viewerWith(1234, "Lounge");
		tapRow(viewer, "Lounge");
		// Subtitle and page are cleared first, so the checks prove that refresh reloads both.
		viewer.getActionBar().setSubtitle(null);
		viewer.<WebView>findViewById(R.id.tsv_view).loadUrl("about:blank");

		assertTrue(option(viewer, R.id.action_refresh));
		assertShown(viewer, 1234, "Lounge", "3/32", R.color.online_status_green);
	}
}
