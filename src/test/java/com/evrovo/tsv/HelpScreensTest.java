/*
 * Starts each help screen from an intent and checks where its buttons, menu items and back key
 * lead. Every move is checked through leaves, which requires the screen to be finishing and
 * returns the next started intent after checking its target class. The server help pages step by
 * one; backward on page 1 and skip go to the viewer, and forward on page 5 hands the viewer an add
 * extra. An id outside one to five shows an error text and no image.
 */
package com.evrovo.tsv;

import static com.evrovo.tsv.UiSupport.nextStarted;
import static com.evrovo.tsv.UiSupport.option;
import static com.evrovo.tsv.UiSupport.shownWith;
import static com.evrovo.tsv.UiSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help index (job 16), the server help pages (17) and the colour help (18). */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

	/**
	 * Starts the server help screen on the given page; start clears earlier started intents, so
	 * nextStarted sees only what this page launches.
	 */
	private static ServerHelpActivity page(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerHelpActivity.class).putExtra("helpId", id);
		return start(ServerHelpActivity.class, intent);
	}

	/**
	 * Returns the intent so callers can also check its extras and flags.
	 */
	private static Intent leaves(Activity activity, Class<?> to) {
		assertTrue(activity.isFinishing());
		Intent next = nextStarted();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void helpIndexButtonsAndUp() {
		// A fresh help index is started before each button, since every press finishes the screen.
		HelpActivity help = start(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
		help.findViewById(R.id.overall_help_server).performClick();
		assertEquals(1, leaves(help, ServerHelpActivity.class).getIntExtra("helpId", 0));

		help = start(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
		help.findViewById(R.id.overall_help_color).performClick();
		leaves(help, ColorHelpActivity.class);

		help = start(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
		// option returns whether the item was handled; the up item must be handled and lead to the
		// viewer.
		assertTrue(option(help, android.R.id.home));
		leaves(help, ViewerActivity.class);
	}

	@Test
	public void serverHelpPagesStepForwardAndBack() {
		ServerHelpActivity help = page(3);
		assertEquals(help.getString(R.string.help_3), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
		ImageView image = help.findViewById(R.id.help_image);
		// Page 3 shows the string and the drawable that share its number.
		assertEquals(R.drawable.help_3, shadowOf(image.getDrawable()).getCreatedFromResId());

		option(help, R.id.action_forward);
		assertEquals(4, leaves(help, ServerHelpActivity.class).getIntExtra("helpId", 0));
		help = page(3);
		option(help, R.id.action_backward);
		assertEquals(2, leaves(help, ServerHelpActivity.class).getIntExtra("helpId", 0));
		help = page(3);
		// Back steps one page back like the backward item, and its intent carries
		// FLAG_ACTIVITY_CLEAR_TOP as its only flag.
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent previous = leaves(help, ServerHelpActivity.class);
		assertEquals(2, previous.getIntExtra("helpId", 0));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, previous.getFlags());

		// At the start of the pages, backward on page 1 and the skip button leave for the viewer
		// instead of another page.
		help = page(1);
		option(help, R.id.action_backward);
		leaves(help, ViewerActivity.class);
		help = page(2);
		help.findViewById(R.id.help_skip_button).performClick();
		leaves(help, ViewerActivity.class);
	}

	@Test
	public void lastPageForwardOpensTheAddServerDialog() {
		ServerHelpActivity help = page(5);
		option(help, R.id.action_forward);
		Intent viewer = leaves(help, ViewerActivity.class);
		assertEquals(1, viewer.getIntExtra("add", 0));
		// The add dialog is not shown until a viewer is started with the intent carrying add=1.
		assertNull(shownWith(R.id.add_server_id_field));
		start(ViewerActivity.class, viewer);
		assertNotNull(shownWith(R.id.add_server_id_field));
	}

	@Test
	public void pageOutsideOneToFiveShowsTheOutOfRangeText() {
		// Page 6 is past the last page, so the out-of-range text shows with no image.
		ServerHelpActivity help = page(6);
		assertEquals(help.getString(R.string.help_out_of_bound_error),
				((TextView) help.findViewById(R.id.help_text)).getText().toString());
		assertNull(((ImageView) help.findViewById(R.id.help_image)).getDrawable());
	}

	@Test
	public void colourHelpOpensTheColourPageAndUpGoesToTheViewer() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorHelpActivity.class);
		ColorHelpActivity help = start(ColorHelpActivity.class, intent);
		// The button finishes the screen and opens the colour picker page with ACTION_VIEW.
		help.findViewById(R.id.color_help_button).performClick();
		assertTrue(help.isFinishing());
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://app-maker.example/android/colorpick/", page.getDataString());

		help = start(ColorHelpActivity.class, intent);
		assertTrue(option(help, android.R.id.home));
		leaves(help, ViewerActivity.class);
	}
}
