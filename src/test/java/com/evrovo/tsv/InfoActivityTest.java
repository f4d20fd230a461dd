/*
 * Tests the about screen: its buttons, the rating fallbacks, the theme colour dialogs and deleting
 * all servers, and what the viewer does on return. Colours are read back both from the app's
 * private preference file and from the action bar background. Viewers are built from the intent
 * that the back key starts, so extras such as themeChanged and serversDeleted reach them as on a
 * real return. Toast texts confirm the outcome of each dialog input.
 */
package com.evrovo.tsv;

import static com.evrovo.tsv.UiSupport.barColor;
import static com.evrovo.tsv.UiSupport.color;
import static com.evrovo.tsv.UiSupport.idle;
import static com.evrovo.tsv.UiSupport.latestAlert;
import static com.evrovo.tsv.UiSupport.nextStarted;
import static com.evrovo.tsv.UiSupport.option;
import static com.evrovo.tsv.UiSupport.press;
import static com.evrovo.tsv.UiSupport.start;
import static com.evrovo.tsv.UiSupport.tapRow;
import static com.evrovo.tsv.UiSupport.type;
import static com.evrovo.tsv.UiSupport.viewerWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The about screen (job 12), its theme colour dialogs (13, 14) and delete all servers (15). */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	/**
	 * Starts the about screen; start clears any intents it launched on the way up.
	 */
	private static InfoActivity startInfo() {
		return start(InfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class));
	}

	/**
	 * The private preference file that stores the theme and background colours.
	 */
	private static SharedPreferences colours() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.evrovo.tsv", Context.MODE_PRIVATE);
	}

	/**
	 * Opens the settings dialog from the menu and taps its advanced button; the latest dialog
	 * after that tap is the advanced one.
	 */
	private static Dialog advanced(InfoActivity info) {
		option(info, R.id.action_settings);
		ShadowDialog.getLatestDialog().findViewById(R.id.color_dialog_advanced).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Types into the advanced input, saves, and idles so the posted toast and recolouring have run
	 * before the caller asserts.
	 */
	private static void enter(Dialog advanced, String text) {
		type(advanced, R.id.advanced_dialog_input, text);
		advanced.findViewById(R.id.advanced_dialog_save).performClick();
		idle();
	}

	/**
	 * The back key must be handled, finish the screen and start the viewer; the intent is returned
	 * so callers can read its extras.
	 */
	private static Intent back(InfoActivity info) {
		assertTrue(info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(info.isFinishing());
		Intent viewer = nextStarted();
		assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
		return viewer;
	}

	@Test
	public void aboutShowsCopyrightVersionButtonsAndReturnsToTheViewer() {
		InfoActivity info = startInfo();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals("\n\nCopyright © 2014-" + year + " by Jordan Reeve.\n\nVersion 1.0",
				((TextView) info.findViewById(R.id.about_text_info)).getText().toString());

		info.findViewById(R.id.tsv_button_info).performClick();
		assertEquals("http://www.tsviewer.com", nextStarted().getDataString());
		info.findViewById(R.id.help_button_info).performClick();
		assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());

		assertTrue(option(info, android.R.id.home));
		Intent up = nextStarted();
		assertEquals(ViewerActivity.class.getName(), up.getComponent().getClassName());
		// getBooleanExtra defaults to true here, so a missing extra fails as well as a true one.
		assertFalse(up.getBooleanExtra("themeChanged", true));
		assertFalse(up.getBooleanExtra("serversDeleted", true));
		back(startInfo());
	}

	@Test
	public void rateTriesTheMarketThenTheWebThenToasts() {
		InfoActivity info = startInfo();
		info.findViewById(R.id.rate_button_info).performClick();
		// Without activity checking every intent counts as started, so the first attempt, the
		// market link, is the one recorded.
		assertEquals("market://details?id=com.evrovo.tsv", nextStarted().getDataString());

		// With checking on, an intent that resolves to no activity cannot start, so the market
		// link fails and the web store page is used; a browser resolve entry is registered so that
		// page resolves.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.evrovo.tsv"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser.example";
		browser.activityInfo.name = "browser.example.Browser";
		shadowOf(info.getPackageManager()).addResolveInfoForIntent(web, browser);
		info.findViewById(R.id.rate_button_info).performClick();
		assertEquals(web.getDataString(), nextStarted().getDataString());

		// With the browser entry removed neither intent resolves, so only a toast is left.
		shadowOf(info.getPackageManager()).removeResolveInfosForIntent(web, "browser.example");
		info.findViewById(R.id.rate_button_info).performClick();
		assertEquals("Could not load Play Store", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void presetColourRecoloursEveryScreen() {
		InfoActivity info = startInfo();
		option(info, R.id.action_settings);
		// Tapping a preset stores the colour, recolours this screen's bar and toasts the choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.color_dialog_gblue).performClick();
		idle();
		int blue = color(R.color.actionbar_gblue);
		assertEquals(blue, colours().getInt("themeColor", 0));
		assertEquals(blue, barColor(info));
		assertEquals("You have chosen: Google Blue", ShadowToast.getTextOfLatestToast());

		Intent viewer = back(info);
		// The back intent marks themeChanged, and a viewer started from it shows the same bar
		// colour.
		assertTrue(viewer.getBooleanExtra("themeChanged", false));
		ActivityController<ViewerActivity> started = Robolectric.buildActivity(ViewerActivity.class, viewer).setup();
		idle();
		assertEquals(blue, barColor(started.get()));
		// A pause and resume must not show another dialog, so the theme change is acted on once.
		int shown = ShadowDialog.getShownDialogs().size();
		started.pause().resume();
		idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		Intent help = new Intent(RuntimeEnvironment.getApplication(), ServerHelpActivity.class).putExtra("helpId", 2);
		// A help page started afterwards reads the same stored colour.
		assertEquals(blue, barColor(start(ServerHelpActivity.class, help)));
	}

	@Test
	public void advancedColourTakesRrggbbAndRejectsOtherInput() {
		InfoActivity info = startInfo();
		Dialog dialog = advanced(info);
		// Non-hex input and five-digit input get different toasts, and neither stores a theme
		// colour.
		enter(dialog, "zz0000");
		assertEquals("The color you entered is invalid! Maybe you entered an '#', this is not necessary!",
				ShadowToast.getTextOfLatestToast());
		enter(dialog, "12345");
		assertEquals("Invalid color code! The required format is: RRGGBB", ShadowToast.getTextOfLatestToast());
		assertFalse(colours().contains("themeColor"));

		enter(dialog, "123456");
		// Six hex digits are stored with a full alpha byte: 123456 becomes 0xFF123456.
		assertEquals(0xFF123456, colours().getInt("themeColor", 0));
		assertEquals(0xFF123456, barColor(info));
		assertEquals("Advanced Color set! #123456", ShadowToast.getTextOfLatestToast());

		// The advanced dialog's help button leads to the colour help screen.
		advanced(info).findViewById(R.id.advanced_dialog_help).performClick();
		assertEquals(ColorHelpActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void ts2ColoursReachTheViewerPage() {
		InfoActivity info = startInfo();
		// ts2 is a keyword rather than a colour: it stores both a background and a theme colour.
		enter(advanced(info), "ts2");
		assertEquals("Teamspeak 2 theme enabled!", ShadowToast.getTextOfLatestToast());
		assertEquals(0xFFA3A3CB, colours().getInt("backgroundColor", 0));
		assertEquals(0xFFA0A0A0, colours().getInt("themeColor", 0));

		ViewerActivity viewer = viewerWith(1234, "Lounge");
		tapRow(viewer, "Lounge");
		// A server page then loads with ee=ts2 added after the id.
		assertEquals("https://app-backend.example/android/tsviewer/tsv.php?id=1234&ee=ts2",
				shadowOf((WebView) viewer.findViewById(R.id.tsv_view)).getLastLoadedUrl());
	}

	@Test
	public void hiddenTogglesTheSecretSetting() {
		InfoActivity info = startInfo();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(info);
		// Each entry of hidden flips the flag in the default preferences, so the second entry
		// turns it off again.
		enter(advanced(info), "hidden");
		assertTrue(settings.getBoolean("hidden_setting", false));
		assertEquals("Secret Setting enabled!", ShadowToast.getTextOfLatestToast());
		enter(advanced(info), "hidden");
		assertFalse(settings.getBoolean("hidden_setting", true));
		assertEquals("Secret Setting disabled!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAllServersLeavesThePlaceholderAndTheViewerOnItsPage() {
		ViewerActivity viewer = viewerWith(1234, "Lounge");
		// A server page is shown first so the test can see the viewer leave it after the deletion.
		tapRow(viewer, "Lounge");
		InfoActivity info = startInfo();
		option(info, R.id.action_delete);
		assertEquals(info.getString(R.string.delete_servers_title), shadowOf(latestAlert()).getTitle());
		// Confirming deletes every row and restores the placeholder, leaving one entry.
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(info.getString(R.string.delete_servers_success), ShadowToast.getTextOfLatestToast());
		DatabaseHandler db = new DatabaseHandler(info);
		assertEquals(1, db.countDatabaseEntries());
		assertEquals("Add Server...", db.getAllServers().get(0).getServerName());

		Intent intent = back(info);
		assertTrue(intent.getBooleanExtra("serversDeleted", false));
		// A viewer started with serversDeleted shows the no-server page.
		ActivityController<ViewerActivity> started = Robolectric.buildActivity(ViewerActivity.class, intent).setup();
		idle();
		ViewerActivity after = started.get();
		assertEquals("https://app-backend.example/android/tsviewer/no_tsv.php",
				shadowOf((WebView) after.findViewById(R.id.tsv_view)).getLastLoadedUrl());

		// A server added later shows in the drawer after a pause and resume, and tapping it loads
		// its page with no ee parameter.
		db.addServer(new Server(777, "Corner"));
		started.pause().resume();
		tapRow(after, "Corner");
		started.pause().resume();
		idle();
		assertEquals("https://app-backend.example/android/tsviewer/tsv.php?id=777",
				shadowOf((WebView) after.findViewById(R.id.tsv_view)).getLastLoadedUrl());
	}
}
