package com.evrovo.tsv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Screen to rename a server and change its server id; the server is looked up by the "serverName"
 * extra.
 */
public class EditServerActivity extends Activity {
	
	/**
	 * The helper keeps the context and opens the database only on the first query, which comes in
	 * onCreate or later.
	 */
	private DatabaseHandler db = new DatabaseHandler(this); // Call database handler
	
	private String mServerName = "";
	private int mServerId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_layout);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setTitle(R.string.edit_title);
		
		if (!loadDefaultColor()) { // Use defined color if defaultColor preference == false
			getActionBar().setBackgroundDrawable(new ColorDrawable(loadColor()));
		}
		
		final EditText titleField = (EditText) findViewById(R.id.edit_title_field); // Find title field
		final EditText idField = (EditText) findViewById(R.id.edit_id_field); // Find id field
		Button save = (Button) findViewById(R.id.edit_save_button); // Find save button
		
		mServerName = getIntent().getStringExtra("serverName");
		
		// An empty name skips the lookup and leaves mServerId at 0.
		if (mServerName.length() > 0) {
			
			mServerId = db.getServerIdByName(mServerName);
			
			titleField.setText(mServerName);
			// A server id of 0 is shown as an empty field, so the user has to enter one before
			// saving.
			if (mServerId > 0) {
				idField.setText("" + mServerId);
			}
		}
		
		save.setOnClickListener(new View.OnClickListener() { // Set OnClick listener for save button
            public void onClick(View v) {
            	
            	// Make sure both fields contain something, otherwise show error toast message and don't continue
            	if (titleField.getText().length() > 0 && idField.getText().length() > 0) {
            		
            		// Fewer than 10 digits keeps the value within int range: 999999999 is below
            		// 2147483647.
            		if (idField.getText().length() < 10) {
            			
            			// The row is found by the old server id loaded in onCreate, not by name.
            			db.editServer(mServerId, titleField.getText().toString(), Integer.parseInt(idField.getText().toString()));
            			finish();
            			overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
            		} else {
            			makeToast("The Server ID you entered is too long");
            		}
            	} else {
            		makeToast("Both fields need to contain something!");
            	}
            }
        });
	}
	
	// Defines usage of options in the action bar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal = true;
	    switch (item.getItemId()) {
	    case android.R.id.home: // Define option for action bar back arrow
	    	finish();
	    	overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
	    	break;
	    default:
	    	retVal = super.onOptionsItemSelected(item);
	    	break;
	    }
	    	    
	    return retVal;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean retVal = true;
		
	    // Back is consumed here so the closing slide animation plays; true tells the system it was
	    // handled.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Close current activity with slide animation
	    	finish();
	    	overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
	    } else {
	      retVal = super.onKeyDown(keyCode, event);
	    }
	    
	    return retVal;
	}
	
	private void makeToast(String toastMessage) {
		Toast.makeText(EditServerActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
	}
	
	private int loadColor() {
		// Load preferences
		SharedPreferences preferences = getSharedPreferences("com.evrovo.tsv", Context.MODE_PRIVATE);
		
		// Extract color preference
		int colorIndicator = preferences.getInt("themeColor", 0);
		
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
