/*
 * Shows a help screen whose button opens a color-picker web page in the browser, and whose action
 * bar follows the theme stored in the "com.evrovo.tsv" preferences. onCreate reads defaultColor
 * first and asks loadColor for a color only when that flag is false. The up arrow starts
 * ViewerActivity; both ways out close this screen with a slide animation.
 */
package com.evrovo.tsv;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class ColorHelpActivity extends Activity {
	
	private ActionBar mActionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_help_layout);
		
		mActionBar = getActionBar();
		
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle(R.string.help_color_title);
		
		// An unset defaultColor reads as false, so the bar is recolored unless the flag was stored
		// as true.
		if (!loadDefaultColor()) { // Use defined color if defaultColor preference == false
			mActionBar.setBackgroundDrawable(new ColorDrawable(loadColor()));
		}
				
		Button linkButton = (Button) findViewById(R.id.color_help_button); // Find color help button
		linkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = "http://app-maker.example/android/colorpick/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				// The screen is finished after the browser starts, so it does not stay in the back
				// stack.
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
	}
	
	// Defines usage of options in the action bar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal = true;
	    switch (item.getItemId()) {
	    case android.R.id.home: // Define option for action bar back arrow
	    	// Up opens a fresh ViewerActivity instead of returning to whichever screen opened this
	    	// one.
	    	Intent homeIntent = new Intent(ColorHelpActivity.this, ViewerActivity.class);
	    	startActivity(homeIntent);
	    	finish();
	    	overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
	    	break;
	    default:
	    	retVal = super.onOptionsItemSelected(item);
	    	break;
	    }
	    	    
	    return retVal;
	}
	
	private int loadColor() {
		// Load preferences
		SharedPreferences preferences = getSharedPreferences("com.evrovo.tsv", Context.MODE_PRIVATE);
		
		// Extract color preference
		int colorIndicator = preferences.getInt("themeColor", 0);
		
		// An unset themeColor reads as 0 and is returned unchanged; a stored -99999999 or lower
		// becomes the standard color, while -5 is kept as is.
		if (colorIndicator <= -99999999) { // Color is out of range, use the standard actionbar color
			colorIndicator = getResources().getColor(R.color.actionbar_standard);
		}
				
		return colorIndicator;
	}
	
	private boolean loadDefaultColor() {
		// Load preferences
		SharedPreferences preferences = getSharedPreferences("com.evrovo.tsv", Context.MODE_PRIVATE);
		
		// Extract color preference
		boolean isTrue = preferences.getBoolean("defaultColor", false);
		
		return isTrue;
	}

}
