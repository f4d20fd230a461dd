/*
 * Shows one of five help pages, each pairing a text resource with an image resource chosen by the
 * "helpId" extra (1 to 5). It moves between pages by finishing itself and starting a fresh
 * instance with the neighbouring id. Going forward past page 5 opens ViewerActivity with an "add"
 * extra, and going backward or pressing back on page 1 returns to ViewerActivity; the skip button
 * returns there from any page. The action bar background follows the saved theme color
 * preferences, applied at creation and again on each resume.
 */
package com.evrovo.tsv;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ServerHelpActivity extends Activity {

	/**
	 * Parallel tables indexed by helpId minus one, so index i holds the text and image of page
	 * i+1.
	 */
	private int[] mHelpText;
	private int[] mHelpImage;
	private ActionBar mActionBar;
	
	/**
	 * One-based page number from the launching intent; getInt gives 0 when the key is absent.
	 */
	private int mHelpId;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		Bundle b = getIntent().getExtras();
		//Actionbar
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle(R.string.help_server_title);
		// A saved custom color is applied only when the "defaultColor" flag is false.
		if(!loadDefaultColor())
			mActionBar.setBackgroundDrawable(new ColorDrawable(loadColor()));
		mHelpId = b.getInt("helpId");
		
		//Help content
		mHelpText = new int[5];
		mHelpText[0] = R.string.help_1;
		mHelpText[1] = R.string.help_2;
		mHelpText[2] = R.string.help_3;
		mHelpText[3] = R.string.help_4;
		mHelpText[4] = R.string.help_5;
		
		mHelpImage = new int[5];
		mHelpImage[0] = R.drawable.help_1;
		mHelpImage[1] = R.drawable.help_2;
		mHelpImage[2] = R.drawable.help_3;
		mHelpImage[3] = R.drawable.help_4;
		mHelpImage[4] = R.drawable.help_5;
		
		TextView mHelpTextView = (TextView) findViewById(R.id.help_text);
		ImageView mHelpImageView = (ImageView) findViewById(R.id.help_image);
		Button mButton = (Button) findViewById(R.id.help_skip_button);
		// Only ids 1 to 5 have content, so id 3 reads index 2 of both tables. An id of 0 or 6
		// shows only the error text and leaves the image as laid out.
		if(mHelpId > 0 && mHelpId < 6){
			mHelpTextView.setText(mHelpText[mHelpId-1]);
			mHelpImageView.setImageResource(mHelpImage[mHelpId-1]);
		}
		else mHelpTextView.setText(R.string.help_out_of_bound_error);
		
		mButton.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				// Finishing before starting the viewer keeps help pages from piling up behind it.
				finish();
				Intent i = new Intent(v.getContext(), ViewerActivity.class);
				startActivity(i);
            	overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
			}
			
		});
	}
	
	/**
	 * Repeats the color step so a preference changed while this page was paused shows when it
	 * returns.
	 */
	@Override public void onResume() {
		super.onResume();
		
		//Actionbar
		if(!loadDefaultColor())
			mActionBar.setBackgroundDrawable(new ColorDrawable(loadColor()));
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help_forward, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.action_forward:
			// Pages 1 to 4 advance to the next id; page 5 ends the sequence and opens the viewer
			// with "add" set to 1.
			if(mHelpId < 5){
				finish();
				Intent i = new Intent(this, ServerHelpActivity.class);
				i.putExtra("helpId", mHelpId+1);
				startActivity(i);
	            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	            return true;
			}
			else {
				finish();
				Intent i = new Intent(this, ViewerActivity.class);
				i.putExtra("add", 1);
				startActivity(i);
	            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	            return true;
			}
		case R.id.action_backward:
			// Page 1 has no earlier page, so backward leaves for the viewer.
			if(mHelpId < 2){
				finish();
				Intent i = new Intent(this, ViewerActivity.class);
				startActivity(i);
	            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
	            return true;
			}
			else {
				finish();
				Intent i = new Intent(this, ServerHelpActivity.class);
				i.putExtra("helpId", mHelpId-1);
				startActivity(i);
	            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
	            return true;
			}
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the backward action but adds FLAG_ACTIVITY_CLEAR_TOP, which clears activities
		// above an existing instance of the target.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mHelpId < 2){
				finish();
				Intent intent = new Intent(this, ViewerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
	            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
	            return true;
			}
			else {
				finish();
				Intent i = new Intent(this, ServerHelpActivity.class);
				i.putExtra("helpId", mHelpId-1);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
	            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
	            return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private int loadColor() {
		// Both settings come from the same private preferences file.
		SharedPreferences settings = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
		int mColor = settings.getInt("themeColor", 0);
		// Opaque black, 0xFF000000 or -16777216, passes this check and is returned, as does the
		// default 0 for a missing key. Values at or below the threshold fall back to the standard
		// color resource.
		if(mColor > -99999999) return mColor;
		else return getResources().getColor(R.color.actionbar_standard);
	}
	
	private boolean loadDefaultColor() {
		SharedPreferences settings = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
		// A missing key reads as false, so the custom color applies unless true was saved.
		boolean mDefaultColor = settings.getBoolean("defaultColor", false);
		return mDefaultColor;
	}
	
}
