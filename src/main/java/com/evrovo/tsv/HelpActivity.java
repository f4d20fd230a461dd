package com.evrovo.tsv;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

/**
 * Help index linking to server help and color help; each choice closes this screen.
 */
public class HelpActivity extends Activity {
	
	private ActionBar mActionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overall_help_layout);
		
		mActionBar = getActionBar();
		
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle(R.string.help_title);
		
		if (!loadDefaultColor()) { // Use defined color if defaultColor preference == false
			mActionBar.setBackgroundDrawable(new ColorDrawable(loadColor()));
		}
		
		Button serverHelpButton = (Button) findViewById(R.id.overall_help_server);
		serverHelpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent helpIntent = new Intent(HelpActivity.this, ServerHelpActivity.class);
            	helpIntent.putExtra("helpId", 1); // Define helpId 1
            	startActivity(helpIntent);
            	finish();
            	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
		
		Button colorHelpButton = (Button) findViewById(R.id.overall_help_color);
		colorHelpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent helpIntent = new Intent(HelpActivity.this, ColorHelpActivity.class);
            	startActivity(helpIntent);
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
	    	// Up starts a new ViewerActivity instead of only closing this screen.
	    	Intent homeIntent = new Intent(HelpActivity.this, ViewerActivity.class);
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
		int colorIndicator = preferences.getInt("themeColor", -999999999);
		
		// The unset default hits this branch; only exactly -99999999 reaches the next one.
		// onCreate reads defaultColor before calling this, so on the first run the stored true
		// affects only later screens, and this bar gets the standard color.
		if (colorIndicator < -99999999) { // Color has not been defined
			colorIndicator = getResources().getColor(R.color.actionbar_standard); // Use the standard color
			
			setDefaultColor(true); // Fall back to the default color
		} else if (colorIndicator <= -99999999) { // Color is out of range, use the standard actionbar color
			colorIndicator = getResources().getColor(R.color.actionbar_standard);
		}
				
		return colorIndicator;
	}
	
	private void setDefaultColor(boolean useDefault) {
		SharedPreferences preferences = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
			
		// commit writes synchronously, so the next loadDefaultColor already sees the new value.
		preferences.edit().putBoolean("defaultColor", useDefault).commit();
	}
	
	private boolean loadDefaultColor() {
		// Load preferences
		SharedPreferences preferences = getSharedPreferences("com.evrovo.tsv", Context.MODE_PRIVATE);
		
		// Extract color preference
		boolean isTrue = preferences.getBoolean("defaultColor", false);
		
		return isTrue;
	}

}
