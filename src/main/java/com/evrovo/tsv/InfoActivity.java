package com.evrovo.tsv;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * About screen. Back and Up both go through notifyChangeStart, which restarts ViewerActivity with
 * flags saying whether servers were deleted or the action bar color changed here.
 */
public class InfoActivity extends Activity {

	// Declare some variables
	private ActionBar mActionBar;
	private Paint mPaint = new Paint();
	private AdView adView;
	private Dialog mColorDialog;
	private DatabaseHandler db = new DatabaseHandler(this);
	/**
	 * Both flags start false and are only ever set to true in this activity. They are read in
	 * notifyChangeStart when leaving.
	 */
	private boolean mThemeChanged = false;
	private boolean mServersDeleted = false;

	// Called on creating of the InfoActivity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the content view
		setContentView(R.layout.info_activity);

		// Set up an ActionBar for the InfoActivity
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle(R.string.about_title);

		// Check if default color should be loaded, otherwise load a custom
		// color
		if (!loadDefaultColor()) {
			// Set the custom color
			mActionBar.setBackgroundDrawable(new ColorDrawable(loadColor()));
		}

		// Get the orientation of the device
		int orientation = getResources().getConfiguration().orientation;

		// Get the "Empty" & "About" TextViews
		TextView emptyText = (TextView) findViewById(R.id.about_empty_text);
		// In landscape the info text is shrunk to 16 (scaled pixels, the setTextSize default
		// unit). In portrait two blank lines pad the empty text view instead.
		TextView infoText = (TextView) findViewById(R.id.about_text_info);

		// Check if the device is in Portrait mode
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Set the content of the empty text field
			emptyText.setText("\n\n");
		}
		// Check if the device is in Landscape mode
		else {
			// Set the text size to 16
			infoText.setTextSize(16);
		}

		// Set the content of the about text field
		TextView textView = (TextView) findViewById(R.id.about_text_info);
		textView.setText("\n\n" + getCopyright("Jordan Reeve", 2014) + "\n\n"
				+ getVersion());

		// Create an OnClickListener for the rate button
		Button rateButton = (Button) findViewById(R.id.rate_button_info);
		// Tries the market: URI first. If no activity handles it, this falls back to the web store
		// page, and shows a short toast only if that also fails.
		rateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.setData(Uri.parse("market://details?id=com.evrovo.tsv"));
				if (!myStartActivity(mIntent)) {
					mIntent.setData(Uri
							.parse("http://play.google.com/store/apps/details?id=com.evrovo.tsv"));
					if (!myStartActivity(mIntent)) {
						Context context = view.getContext();
						CharSequence text = "Could not load Play Store";
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					}
				}
			}

		});

		// Create an OnClickListener for the TSViewer button
		Button tsButton = (Button) findViewById(R.id.tsv_button_info);
		tsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent browser = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.tsviewer.com"));
				startActivity(browser);
				overridePendingTransition(R.anim.slide_out_left,
						R.anim.slide_in_left);
			}

		});

		// Create an OnClickListener for the Help button
		Button helpButton = (Button) findViewById(R.id.help_button_info);
		helpButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(),
						HelpActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		});

		// Create an AdMob SmartBanner adView
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);

		// Get the placeholder for the adView
		AdView layout = (AdView) findViewById(R.id.adView);

		// Add the SmartBanner to the layout
		layout.addView(adView);

		// Create an AdMob Ad Request
		AdRequest adRequest = new AdRequest.Builder().build();

		// Load the AdMob Ad
		adView.loadAd(adRequest);

	}

	// Called when sending an Intent
	private boolean myStartActivity(Intent intent) {
		// Returns false only when no activity can handle the intent. Any other exception
		// propagates to the caller.
		try {
			// Perform an intent
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			// Intent was invalid
			return false;
		}
	}

	// Called when an item is selected in the ActionBar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle ActionBar item clicks
		switch (item.getItemId()) {
		// Up in the action bar behaves the same as Back.
		case android.R.id.home:
			notifyChangeStart();
			break;
		case R.id.action_settings:
			createColorDialog();
			break;
		case R.id.action_delete:
			createDeleteConfirmDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items return true so the framework stops dispatching them.
		return true;
	}

	// Used to create the copyright string
	private String getCopyright(String name, int startYear) {
		// Get the current date and time
		Calendar calender = Calendar.getInstance();

		// Format's the current date and time to match the device timezone
		String str = TimeZone.getDefault().getID();
		calender.setTimeZone(TimeZone.getTimeZone(str));

		// Get current year
		int currentYear = calender.get(Calendar.YEAR);

		// Create the final string
		String c = "Copyright © ";
		String b = " " + getString(R.string.about_by) + " ";

		// A single year when the current year equals startYear, otherwise a range
		// startYear-currentYear. Both forms end with the about_by text, the name and a period.
		if (currentYear == startYear) {
			return c + currentYear + b + name + ".";
		} else {
			return c + startYear + "-" + currentYear + b + name + ".";
		}

	}

	// Used to create the version string
	private String getVersion() {
		String version = getString(R.string.about_version) + " "
				+ getString(R.string.version_number);

		return version;
	}

	// Called when a key is pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the pressed key is the BACK key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed so the default finish never runs on its own; the viewer is always
			// restarted with the change flags.
			notifyChangeStart();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Notify that server changes occurred
	private void notifyChangeStart() {
		// A fresh ViewerActivity is started so it receives the serversDeleted and themeChanged
		// extras. These names must match the keys the viewer reads.
		Intent mIntent = new Intent(this, ViewerActivity.class);
		mIntent.putExtra("serversDeleted", mServersDeleted);
		mIntent.putExtra("themeChanged", mThemeChanged);
		finish();
		startActivity(mIntent);
		overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
	}

	// Called when initiating the ActionBar extras
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu elements
		getMenuInflater().inflate(R.menu.info_settings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// Called when creating the delete confirmation dialog
	private void createDeleteConfirmDialog() {
		// Get the builder for the Alert Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Set the title and message of the dialog
		builder.setTitle(getString(R.string.delete_servers_title)).setMessage(
				getString(R.string.delete_servers_msg));

		// Create OnClick listener for the Delete button
		builder.setPositiveButton(getString(R.string.dialog_delete),
				new DialogInterface.OnClickListener() {

					// The handler gets the application context, not the dialog's. All servers are
					// deleted before createAddButton runs, and mServersDeleted is set only if both
					// calls return without throwing.
					public void onClick(DialogInterface dialog, int id) {
						DatabaseHandler db = new DatabaseHandler(
								getApplicationContext());
						db.deleteAllServers();
						db.createAddButton();
						mServersDeleted = true;
						Toast.makeText(getApplicationContext(),
								getString(R.string.delete_servers_success),
								Toast.LENGTH_SHORT).show();
					}
				});

		// Create OnClick listener for the Cancel button
		builder.setNegativeButton(getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// nothing
					}
				});

		// Create the Alert Dialog
		AlertDialog alert = builder.create();

		// Show the Alert Dialog
		alert.show();
	}

	// Used when creating the color dialog
	private void createColorDialog() {
		// Get the Dialog object
		mColorDialog = new Dialog(this);

		// Customize the title bar of the Dialog
		mColorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, or the platform throws an
		// AndroidRuntimeException.
		mColorDialog.setContentView(R.layout.color_dialog);
		mColorDialog.setTitle(getString(R.string.color_title));

		// Create all the buttons for every color
		createColorButton("Purple", R.id.color_dialog_purple,
				getXmlColorValue(R.color.purple));

		createColorButton("Pink", R.id.color_dialog_pink,
				getXmlColorValue(R.color.actionbar_pink));

		createColorButton("Mercedes Red", R.id.color_dialog_mercred,
				getXmlColorValue(R.color.actionbar_mercred));

		createColorButton("Google Red", R.id.color_dialog_gred,
				getXmlColorValue(R.color.actionbar_gred));

		createColorButton("Twitter Blue", R.id.color_dialog_blue,
				getXmlColorValue(R.color.actionbar_blue));

		createColorButton("Facebook Blue", R.id.color_dialog_fbblue,
				getXmlColorValue(R.color.actionbar_fbblue));

		createColorButton("Google Blue", R.id.color_dialog_gblue,
				getXmlColorValue(R.color.actionbar_gblue));

		createColorButton("WhatsApp Green", R.id.color_dialog_wagreen,
				getXmlColorValue(R.color.actionbar_wagreen));

		createColorButton("Green", R.id.color_dialog_green,
				getXmlColorValue(R.color.actionbar_green));

		createColorButton("Yellow/Green", R.id.color_dialog_yellow_green,
				getXmlColorValue(R.color.actionbar_yellow_green));

		createColorButton("Google Green", R.id.color_dialog_ggreen,
				getXmlColorValue(R.color.actionbar_ggreen));

		createColorButton("Dutch Orange", R.id.color_dialog_orange,
				getXmlColorValue(R.color.actionbar_orange));

		createColorButton("XDA Yellow", R.id.color_dialog_xdayellow,
				getXmlColorValue(R.color.actionbar_xdayellow));

		createColorButton("Google Yellow", R.id.color_dialog_gyellow,
				getXmlColorValue(R.color.actionbar_gyellow));

		createColorButton("Minecraft Brown", R.id.color_dialog_mcbrown,
				getXmlColorValue(R.color.actionbar_mcbrown));

		createColorButton("Battlefield 4 Orange", R.id.color_dialog_bf4orange,
				getXmlColorValue(R.color.actionbar_bf4orange));

		createColorButton("League of Legends Yellow",
				R.id.color_dialog_lolyellow,
				getXmlColorValue(R.color.actionbar_lolyellow));

		createColorButton("Grand Theft Auto 5 Green",
				R.id.color_dialog_gta5green,
				getXmlColorValue(R.color.actionbar_gta5green));

		// Standard Color is saved as an explicit color value with defaultColor false, like every
		// other button, rather than switching defaultColor back to true.
		createColorButton("Standard Color", R.id.color_dialog_standard,
				getXmlColorValue(R.color.actionbar_standard));

		// Create the advanced button
		createAdvancedButton();

		// Show the dialog
		mColorDialog.show();
	}

	// Used when creating the advanced color dialog
	private void createAdvancedColorDialog() {
		// Get the Dialog object
		final Dialog advancedDialog = new Dialog(this);
		advancedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		advancedDialog.setContentView(R.layout.advanced_color_dialog);

		// Get the input field
		final EditText inputColor = (EditText) advancedDialog
				.findViewById(R.id.advanced_dialog_input);

		// Create an OnClickListener for the save button
		Button saveButton = (Button) advancedDialog
				.findViewById(R.id.advanced_dialog_save);
		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Retrieve the input field
				String colorRgb = inputColor.getText().toString();

				// Check if the input is valid
				if (colorRgb.length() == 6 && !colorRgb.equals("hidden")) {
					// Non-hex input such as zz0000 makes Color.parseColor throw
					// IllegalArgumentException, caught below. Nothing has been saved at that
					// point, since parsing runs first.
					try {
						int color = convertRgbToInt(colorRgb);

						// Save the color and dismiss the dialog
						setDefaultColor(false);
						saveColor(color);
						advancedDialog.dismiss();

						// Relaunch onCreate to change the color on the
						// fly
						onCreate(null);

						// Create the message for the Toast
						makeToast("Advanced Color set! #" + colorRgb);

						mThemeChanged = true;
					} catch (Exception e) {
						e.printStackTrace();
						makeLongToast("The color you entered is invalid! Maybe you entered an '#', this is not necessary!");
					}
				} else if (colorRgb.equals("ts2")) {
					try {
						// Two fixed colors: the first is stored as backgroundColor, the second
						// becomes the action bar color.
						int bgColor = convertRgbToInt("a3a3cb");
						int color = convertRgbToInt("a0a0a0");

						setDefaultColor(false);
						saveColor(color);
						enableEasterEgg(bgColor);
						advancedDialog.dismiss();

						onCreate(null);

						makeToast("Teamspeak 2 theme enabled!");

						mThemeChanged = true;
					} catch (Exception e) {
						e.printStackTrace();
						makeLongToast("The color you entered is invalid! Maybe you entered an '#', this is not necessary!");
					}
				} else if (colorRgb.equals("hidden")) {
					// This flag lives in the default shared preferences, not in the com.evrovo.tsv
					// file used for colors. Each entry of "hidden" toggles it.
					if (getHiddenSetting()) {
						saveHiddenSetting(false);
						makeToast("Secret Setting disabled!");
					} else {
						saveHiddenSetting(true);
						makeToast("Secret Setting enabled!");
					}
					advancedDialog.dismiss();

					// Counted as a theme change so the restarted viewer reloads, even though no
					// color was saved.
					mThemeChanged = true;
				} else {
					makeLongToast("Invalid color code! The required format is: RRGGBB");
				}
			}
		});

		// Create an OnClickListener for the cancel button
		Button cancelButton = (Button) advancedDialog
				.findViewById(R.id.advanced_dialog_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				advancedDialog.dismiss();
			}
		});

		// Create an OnClickListener for the help button
		Button helpButton = (Button) advancedDialog
				.findViewById(R.id.advanced_dialog_help);
		helpButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				advancedDialog.dismiss();
				Intent mIntent = new Intent(InfoActivity.this,
						ColorHelpActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		});

		// Show the dialog
		advancedDialog.show();
	}

	// Used called when saving the hidden setting to the shared preferences
	private void saveHiddenSetting(boolean state) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		Editor editor = pref.edit();
		editor.putBoolean("hidden_setting", state);
		editor.commit();
	}

	// Used called when getting the hidden setting from the shared preferences
	private boolean getHiddenSetting() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean state = pref.getBoolean("hidden_setting", false);
		return state;
	}

	// Used when creating a color button
	private void createColorButton(final String name, int id, final int color) {
		// Get the Button object
		Button colorButton = (Button) mColorDialog.findViewById(id);

		// Create an OnClickListener for the Color Button
		colorButton.setOnClickListener(new OnClickListener() {
			// defaultColor is cleared before the color is saved because onCreate calls loadColor
			// only when defaultColor is false. Re-running it below then applies the new color. The
			// button id must exist in color_dialog, or findViewById returns null.
			public void onClick(View v) {
				// Set the selected color as default
				setDefaultColor(false);
				saveColor(color);
				mColorDialog.dismiss();

				// Relaunch onCreate to change the color on the fly
				onCreate(null);

				// Create the message for the Toast
				makeToast("You have chosen: " + name);

				mThemeChanged = true;
			}
		});
	}

	// Used when creating the advanced color button
	private void createAdvancedButton() {
		// Get the Button object
		Button advancedButton = (Button) mColorDialog
				.findViewById(R.id.color_dialog_advanced);

		// Create an OnClickListener for the Advanced Color Button
		advancedButton.setOnClickListener(new OnClickListener() {
			// The basic dialog is dismissed first so only one color dialog is open at a time.
			public void onClick(View v) {
				// Dismiss the normal dialog
				mColorDialog.dismiss();

				// Create the advanced dialog
				createAdvancedColorDialog();
			}
		});
	}

	// Used when saving the color to the shared preferences
	private void saveColor(int color) {
		// All color settings share the private preferences file com.evrovo.tsv. commit writes
		// synchronously, so the value is stored before onCreate(null) reads it back.
		SharedPreferences settings = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
		settings.edit().putInt("themeColor", color).commit();
	}

	// Used when saving the Easter Egg background color to the shared preferences
	private void enableEasterEgg(int color) {
		SharedPreferences settings = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
		settings.edit().putInt("backgroundColor", color).commit();
	}

	// Used when saving the default setting to the shared preferences
	private void setDefaultColor(boolean state) {
		SharedPreferences settings = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
		settings.edit().putBoolean("defaultColor", state)
				.commit();
	}

	// Used when loading the default setting from the shared preferences
	private boolean loadDefaultColor() {
		SharedPreferences settings = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);

		return settings.getBoolean("defaultColor", false);
	}

	// Return the integer value of the custom color
	private int loadColor() {
		// The fallback -999999999 marks a color that was never saved. Opaque colors are negative
		// but far above the thresholds: 0xFF000000 is -16777216. So every color from saveColor
		// reaches the last branch. The middle branch matches only a stored -99999999.
		SharedPreferences settings = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);

		// Get the Color value of the custom ActionBar color
		int color = settings.getInt("themeColor", -999999999);

		// Check if no custom color is set
		if (color < -99999999) {
			// Save true as default color
			int mDefaultColor = this.getResources().getColor(R.color.actionbar_standard);
			// On the first miss defaultColor is stored as true, so later onCreate calls skip
			// loadColor entirely. This call returns the standard color.
			setDefaultColor(true);
			return mDefaultColor;
		} else if (color <= -99999999) {
			// Set the Standard Color
			return this.getResources().getColor(R.color.actionbar_standard);
		} else {
			return color;
		}
	}

	// Used for converting the input parameter to an integer value
	private int convertRgbToInt(String rgb) {
		// Color.rgb forces alpha to 255, so the result is always opaque: "ff8800" gives
		// 0xFFFF8800.
		int color = Color.parseColor("#" + rgb);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.rgb(red, green, blue);
	}

	// Used for retrieving an integer value of the color
	private int getXmlColorValue(int color) {
		return this.getResources().getColor(color);
	}

	private void makeToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void makeLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

}
