/*
 * Shows the page for the selected server id in a WebView and lists the stored server names in a
 * navigation drawer; long-pressing a name opens context actions for stats, connecting, editing and
 * removal. The selected id and name are kept in preferences and mirrored into mServerId and
 * mServerName. Each selection path saves the id (and usually the name) before calling loadWebView,
 * which reads them back, loads the page and refreshes the title, subtitle and online indicator.
 * Network lookups go through helper tasks whose results are taken with get(). When input is
 * rejected, the add-server dialogs reopen with the rejected fields tinted red.
 */
package com.evrovo.tsv;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Shows the selected server's page in a WebView and lists stored servers in a navigation drawer.
 * The shown server's "id" and "name" live in the default preferences, while "firstrun", "version",
 * "themeColor" and the color flags live in the "com.evrovo.tsv" preferences.
 */
public class ViewerActivity extends Activity {
	
	/**
	 * Mirrors the stored "id" preference: getId and saveId both overwrite it. The status, client
	 * and hidden-client lookups build their requests from it, so it has to be current before they
	 * run; loadWebView refreshes it first.
	 */
	private int mServerId = 0;
	/**
	 * Text shown as the action bar title. getName and saveName refresh it from the "name"
	 * preference, and it is reset to the app name when fewer than two database entries exist.
	 */
	private String mServerName = "TSViewer";
	/**
	 * Set together with mServerPort by createConnectDialog from the address lookup, and read later
	 * by that dialog's Connect button when it builds the connection URI.
	 */
	private String mServerIp;
	private String mServerPort;
	/**
	 * Result of the remote message task in onCreate: element 0 equal to "true" shows an alert with
	 * element 1 as the message and element 2 as the title.
	 */
	private String[] mRemoteMessage;
	private String mServerPing = "no data";
	private WebView mWebView;
	private ActionBar mActionBar;
	/**
	 * Graph loaded by createStatsDialog and read by that dialog's show-image button; it keeps the
	 * last value assigned until the next stats load replaces it.
	 */
	private Bitmap mGraphBitmap;
	/**
	 * Drawer position recorded on a long press and read by onContextItemSelected to find the
	 * server name. A long press on the last position does not update it.
	 */
	private int mServerSelectedForChange;
	/**
	 * Context reference that the anonymous listeners and dialog builders below use in place of an
	 * outer "this".
	 */
	private final Activity mActivity = this;
	/**
	 * Created in the field initializer with this activity as its context, so it exists before
	 * onCreate runs.
	 */
	private DatabaseHandler db = new DatabaseHandler(this);
	
	private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private String[] mDrawerListViewItems;
    
    /**
     * Value of the "add" extra from the launching intent; 1 opens the add-server dialog as soon as
     * the activity is created.
     */
    private int mAddServer = 0;
    
    /**
     * Set by loadBackgroundColor when a stored "backgroundColor" lies above its sentinel;
     * loadWebView then adds an extra query parameter to the page request.
     */
    private boolean mEasterEggEnabled = false;
	
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        Bundle extras = getIntent().getExtras();
        
        // getExtras returns null when the intent has no extras. The resulting exception is caught,
        // so mAddServer stays 0 and no dialog opens.
        try {
        	mAddServer = extras.getInt("add");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        if (mAddServer == 1) {
        	createAddServerDialog(false, false);
        	mAddServer = 0;
        }
        
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        
        // When the "defaultColor" flag is set, the standard resource color is used. Otherwise
        // loadColor supplies the stored theme color, and may set that flag itself for later
        // starts. onResume repeats this block.
        if(!(loadDefaultColor())) {
        	mActionBar.setBackgroundDrawable(new ColorDrawable(loadColor()));
        } else {
        	mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_standard)));
        }
        
        invalidateOptionsMenu();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(true);
        
        // Runs the availability check for the viewer host in the background and passes this
        // activity to the task.
        new CheckUrlAvailability(ViewerActivity.this).execute("www.tsviewer.com");
        
        mWebView = (WebView) findViewById(R.id.tsv_view);
        
        // The returned color is not used. The call is made for its side effect of setting
        // mEasterEggEnabled, and it has to run before loadWebView below so the first page request
        // includes the extra parameter.
        loadBackgroundColor();
        
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient(){
            
            public void onProgressChanged(WebView view, int progress)
            {
                // WebView progress runs from 0 to 100, while Activity.setProgress expects 0 to
                // 10000, so it is scaled by 100; for example 50 becomes 5000.
                mActivity.setProgress(progress*100);
            }
        });
        
        mWebView.setWebViewClient(new WebViewClient(){
        	
        	public void onReceivedError(WebViewClient view, int errorCode, String description, String failingUrl){
        		
        		Toast.makeText(mActivity, "Something went wrong while loading: " + description, Toast.LENGTH_SHORT);
        		
        	}
        	
        });
        
        //Disable URL loading in-app
        mWebView.setWebViewClient(new WebViewClient() {
            // Returning true stops taps on links from navigating inside the WebView. Pages
            // requested with loadUrl in this class still load, because loadUrl does not pass
            // through this callback.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true; // the WebView does not load the url
           }
        });
        
        loadWebView();
        
        // On the first start this opens the help screen with helpId 1, clears "firstrun" at once,
        // creates the add entry in the database, and then shows the first-run dialog. Because the
        // flag is cleared here, the first-run branch in createHelpDialog only runs if the flag has
        // been set to true again.
        if (getFirstRun()) {
    		
    		Intent helpIntent = new Intent(ViewerActivity.this, ServerHelpActivity.class);
            helpIntent.putExtra("helpId", 1);
            startActivity(helpIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            
    		SharedPreferences pref = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
    		pref.edit().putBoolean("firstrun", false).commit();
    		
    		db.createAddButton();
    		
    		createFirstRunDialog();
    		
    	}
        
        if(getVersionChanged()) {
        }
        
        createDrawer();
        
        // get() supplies the message array. Any failure, including a null array, is caught and
        // only printed, so no alert appears.
        try {        	
        	MessageAlert messageAlert = new MessageAlert();
        	mRemoteMessage = messageAlert.execute().get();
        	if (mRemoteMessage[0].equals("true")) {
        		createRemoteAlert(mRemoteMessage[1], mRemoteMessage[2]);
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
    }
    
    /**
     * Rebuilds the adapter from the current database names and creates a new drawer toggle and new
     * listeners on every call. It is called again after adds, removals and each resume, so the
     * list matches the database as of the latest call.
     */
    private void createDrawer() {
    	
    	mDrawerListViewItems = getDrawerList();
    	mDrawerListView = (ListView) findViewById(R.id.left_drawer);
    	
    	mDrawerListView.setAdapter(new ArrayAdapter<String>(this, 
                R.layout.drawer_listview_item, mDrawerListViewItems));
    	registerForContextMenu(mDrawerListView);
    	mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                this,                   /* host Activity */
                mDrawerLayout,          /* DrawerLayout object */
                R.drawable.ic_navigation_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,   /* "open drawer" description for accessibility */
                R.string.drawer_close   /* "close drawer" description for accessibility */
                );
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        
        mDrawerListView.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
				Log.d("long_click_select", "pos: " + pos + ", id: " + id);
				boolean consumed = false;
				// The last position holds the first name that db.getAllServers returns, because
				// getAllServers lists the names in reverse. A long press there is consumed so no
				// context menu opens; with 4 entries, position 3 is consumed. On any other
				// position, returning false lets the registered context menu open after the
				// position has been stored.
				if (pos == (db.countDatabaseEntries() - 1)) {
					consumed = true;
				} else {
					mServerSelectedForChange = pos;
				}
				return consumed;
			}
        	
        });
        
    }
    
    /**
     * Reads true until "firstrun" has been written as false.
     */
    private boolean getFirstRun() {
    	SharedPreferences pref = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
        return pref.getBoolean("firstrun", true);
    }
    
    /**
     * When "version" has never been stored, the default equals the current versionCode, so the
     * result is false. If the package lookup fails, the current version is -1. For example, a
     * stored 5 with a current 6 gives true.
     */
    private boolean getVersionChanged() {
    	
    	SharedPreferences pref = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
    	int curVersion = -1;
		
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			curVersion = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return (pref.getInt("version", curVersion) != curVersion);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		 
		 // Adds one item per long_click_items string, using its index as both the item id and the
		 // order.
		 if (v.getId() == R.id.left_drawer) {
		     
		     String[] menuItems = getResources().getStringArray(R.array.long_click_items);

		     for (int i = 0; i < menuItems.length; i++) {

		        menu.add(Menu.NONE, i, i, menuItems[i]);

		     }

		 }
		     
		}
    
    @Override
    public boolean onContextItemSelected(MenuItem item){
		 
		// Items are matched by title against the same array, so index 0 means stats, 1 connect, 2
		// edit and 3 remove. Reordering the array changes which action each entry runs.
		String[] itemTitles = getResources().getStringArray(R.array.long_click_items);
		
		CharSequence selectedItem = item.getTitle();
		
		if(selectedItem.equals(itemTitles[0])) {
			
			// Uses the position stored by the long-press listener, which runs before the context
			// menu opens.
			String serverName = mDrawerListView.getItemAtPosition(mServerSelectedForChange).toString();
			createStatsDialog(serverName);
			
		} else if (selectedItem.equals(itemTitles[1])) {
			
			createConnectDialog(mDrawerListView.getItemAtPosition(mServerSelectedForChange).toString());
			
		} else if (selectedItem.equals(itemTitles[2])) {
			
			Intent editIntent = new Intent(this, EditServerActivity.class);
			editIntent.putExtra("serverName", mDrawerListView.getItemAtPosition(mServerSelectedForChange).toString());
			startActivity(editIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			
		} else if (selectedItem.equals(itemTitles[3])) {
		
			String serverName = mDrawerListView.getItemAtPosition(mServerSelectedForChange).toString();
			createRemoveAcceptDialog(serverName);

		}
		     
		return true;
		     
	 }
    
    /**
     * Pairs each stats_names entry with the matching value and unit from the stats result. The
     * value array holds one more element after the named ones, and that element is the input for
     * the graph.
     */
    private void createStatsDialog(String serverName) {
		
    	StatsHelper statsHelper = new StatsHelper();
		
		String msg = "Error";
		
		String[] statsNames = getResources().getStringArray(R.array.stats_names);
		String[] statsUnits = getResources().getStringArray(R.array.stats_units);
		
		Server server = db.getServerByName(serverName);
		
		Log.d("server_name", "" + server.getServerId());
		
		try {
			
			String[] stats = statsHelper.execute("" + server.getServerId()).get();
			
			for(int i = 0; i < statsNames.length; i++) {
				
				// "Error" acts as a marker for an empty message. The first pair replaces it, and
				// later pairs are appended after a blank line. If fetching throws, the dialog
				// shows "Error" or the pairs built so far.
				if (msg.equals("Error")) {
					msg = statsNames[i] + "\n" + stats[i] + " " + statsUnits[i];
				} else {
					msg = msg + "\n\n" + statsNames[i] + "\n" + stats[i] + " " + statsUnits[i];
				}
				
			}
			
			DialogImageHelper dialogImageHelper = new DialogImageHelper();
			// With 3 names, stats[0] to stats[2] go into the text and stats[3] is passed to the
			// image helper.
			mGraphBitmap = dialogImageHelper.execute(stats[statsNames.length]).get();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(serverName + " - " + getString(R.string.stats_title))
			   .setMessage(msg)
			   .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int id) {
					}
					   
			   })
			   .setNegativeButton(getString(R.string.stats_show_img), new DialogInterface.OnClickListener() {
				    
				    public void onClick(DialogInterface dialog, int id) {
				    	
				    	// Without a loaded graph there is nothing to show.
				    	if (mGraphBitmap != null) {
				    		createImageDialog(mGraphBitmap);
				    	}
				    	
				    }
				    
			   });
			   
			   AlertDialog alert = builder.create();
			   alert.show();
		
	}
    
    /**
     * Shows the image scaled to fit the screen with a 250-pixel margin.
     */
    private void createImageDialog(Bitmap image) {
		
		Display display = getWindowManager().getDefaultDisplay();
		
		int screenWidth;
		int screenHeight;
			
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		
		int bitmapHeight = image.getHeight();
		int bitmapWidth = image.getWidth();

		// Halves both sides until each fits within the screen size minus 250 px, which roughly
		// keeps the aspect ratio. For example, 1600x1000 on a 1080x1920 screen has a width limit
		// of 830, so one pass gives 800x500, which fits.
		while (bitmapHeight > (screenHeight - 250) || bitmapWidth > (screenWidth - 250)) {
			bitmapHeight = bitmapHeight / 2;
			bitmapWidth = bitmapWidth / 2;
		}
		
		// The filter flag is false, so scaling picks nearest pixels without smoothing.
		BitmapDrawable resizedBitmap = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(image, bitmapWidth, bitmapHeight, false));
		
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.image_dialog);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.image_dialog_img);
		
		imageView.setBackground(resizedBitmap);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.standard_dialog_bg)));
		dialog.show();
		
	}
    
    /**
     * The first parameter is the message and the second the title; onCreate passes elements 1 and
     * 2 in that order.
     */
    private void createRemoteAlert(String msg, String title) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(title)
			   .setMessage(msg)
			   .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int id) {
					}
					   
			   });
			   
			   AlertDialog alert = builder.create();
			   alert.show();
    }
    
    /**
     * The only button sends the user to the home screen in a new task and then finishes this
     * activity.
     */
    protected void createTsvOfflineDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.tsv_offline_title))
			   .setMessage(getString(R.string.tsv_offline_message))
			   .setPositiveButton(getString(R.string.tsv_offline_close), new DialogInterface.OnClickListener() {
				    
				   	public void onClick(DialogInterface dialog, int id) {
					               Intent intent = new Intent("android.intent.action.MAIN");
					               intent.addCategory("android.intent.category.HOME");
					               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					               startActivity(intent);
					               finish();
				    }
					   
			   });
			   
			   AlertDialog alert = builder.create();
			   alert.show();
			  }
	
	private void createFirstRunDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.first_run_title))
			   .setMessage(getString(R.string.first_run_message))
			   .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int id) {
					}
					   
			   });
			   
			   AlertDialog alert = builder.create();
			   alert.show();
		
	}
	
	private void createRemoveAcceptDialog(final String serverName) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.delete_message))
			   .setMessage("Server: " + serverName + "\n\n" + getString(R.string.delete_message))
			   .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
				    
					// Deletes the server, then picks which id to show. If a single entry remains,
					// the id is reset to 0, which gives the placeholder page. Otherwise the id of
					// the database's last server entry is used. The drawer is rebuilt before the
					// page reloads.
					public void onClick(DialogInterface dialog, int id) {
						
						Server server = db.getServerByName(serverName);
						db.deleteServer(server);
						
						if(db.countDatabaseEntries() == 1) {
							
							saveId(0);
							
						} else {
						
							saveId(db.getLastServerEntryId());
						
						}
						
						createDrawer();
						
						loadWebView();
						
					}
					   
			   }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int id) {
						
					}
					   
			   });
			   
			   AlertDialog alert = builder.create();
			   alert.show();
		
	}
	
	private void createConnectDialog(String serverName) {
		
		// The address is looked up for the long-pressed server.
		ServerAddress serverAddress = new ServerAddress();
		
		// Stays as two nulls if the lookup throws. If get() returns null, the check below skips
		// the dialog entirely.
		String[] serverIp = new String[] { null, null };
		
		try {
			
			serverIp = serverAddress.execute("" + db.getServerByName(serverName).getServerId()).get();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (serverIp != null) {
			
			// Kept in fields because the Connect listener runs later and reads them from there.
			mServerIp = serverIp[0];
			mServerPort = serverIp[1];
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.connect_dialog, null);
			
			final EditText usernameField = (EditText) layout.findViewById(R.id.set_username_field);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle(getString(R.string.connect_title))
				   .setMessage("Connecting to: " + serverIp[0] + ":" + serverIp[1])
				   .setView(layout)
				   .setPositiveButton(getString(R.string.dialog_connect), new DialogInterface.OnClickListener() {
					    
						public void onClick(DialogInterface dialog, int id) {
														
							// An empty username shows a toast instead of connecting, and the
							// dialog closes in both cases.
							if(!usernameField.getText().toString().equals("")) {
								
								// Builds a ts3server URI with the host, then the port and nickname
								// as query parameters.
								Uri uri = Uri.parse("ts3server://" + mServerIp + "?port=" + mServerPort + "&nickname=" + usernameField.getText().toString());
								
								Intent connectIntent = new Intent(Intent.ACTION_VIEW, uri);
								
								try {
									
									// If no installed app handles the ts3server scheme,
									// startActivity throws and the catch shows a toast instead.
									startActivity(connectIntent);
									
								} catch(Exception e) {
									
									Toast.makeText(getApplicationContext(), "Could not connect! Are you sure you have TeamSpeak 3 installed?", Toast.LENGTH_LONG).show();
									
								}
								
							} else {
								
								makeToast("Please enter a username!");
								
							}
						
						}
						   
				   }).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					    
						public void onClick(DialogInterface dialog, int id) {
							
						}
						   
				   });
				  
				   AlertDialog alert = builder.create();
				   alert.show();
			
		}
		
	}
	
	/**
	 * Reloads the page and rebuilds the drawer on every resume, reapplies the bar color, and then
	 * handles the flags carried by the launching intent.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		loadWebView();
		createDrawer();
		
		// These flags come from the intent that started the activity; each is removed once handled,
		// so later resumes of this instance skip it.
		Intent intent = getIntent();
		boolean themeChanged = intent.getBooleanExtra("themeChanged", false);
		boolean serversDeleted = intent.getBooleanExtra("serversDeleted", false);
		
		if(!(loadDefaultColor())) {
        	mActionBar.setBackgroundDrawable(new ColorDrawable(loadColor()));
        } else {
        	mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_standard)));
        }
		
        invalidateOptionsMenu();
        
		if (themeChanged) {
			intent.removeExtra("themeChanged");
			// Runs the whole onCreate setup again so the new theme color and views are applied.
			onCreate(null);
		}
		
		if (serversDeleted) {
			
			intent.removeExtra("serversDeleted");
			saveId(0);
			mServerId = getId();
			mServerName = getString(R.string.app_name);
			loadWebView();
			
		}
		
		
		// Fewer than two entries resets the id to 0. An id of 0 has one character, so loadWebView
		// loads the placeholder page and the title becomes the app name.
		if(db.countDatabaseEntries() < 2) {
			
			saveId(0);
			mServerId = getId();
			mServerName = getString(R.string.app_name);
			loadWebView();
			
		}
		
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Pass any configuration change to the drawer toggls
	    mActionBarDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	    // Sync the toggle state after onRestoreInstanceState has occurred.
	    mActionBarDrawerToggle.syncState();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.settings, menu);
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * The drawer toggle handles the home button first. Refresh reloads the current server, and
	 * About opens the info screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The action bar home/up action should open or close the drawer.
	    // ActionBarDrawerToggle will take care of this.
	    if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
	    	
	      return true;
	      
	    } else {
	    
	    	// Handle action bar actions click
		    switch (item.getItemId()) {
		    case R.id.action_refresh:
		    	loadWebView();
		    	return true;
		    	case R.id.action_about: {
		    	
		    		Intent infoIntent = new Intent(this, InfoActivity.class);
		            startActivity(infoIntent);
		            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		            
		            return true;
		    	}
		    default:
		      return super.onOptionsItemSelected(item);
		    }

	    }
	    
	}
    
    /** handles loading the webview content */
    private void loadWebView() {
    	
    	// A null active network, or one that is not connected, produces an inline error page and
    	// makes no request.
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		String url;
		
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	    	
	    	//check if actual id is assigned already, just if length is bigger 
	        //than 1, due to storing integers
			if (String.valueOf(getId()).length() > 1) {
				// Worked values for the length check: ids 0 to 9 count as unset, so 7 gives the
				// placeholder page and 12 loads. A negative id such as -5 has two characters and
				// also loads.
				mServerId = getId();
				mServerName = getName();
				url = "https://app-backend.example/android/tsviewer/tsv.php?id=" + mServerId;
				
				if(mEasterEggEnabled) {
					
					url = "https://app-backend.example/android/tsviewer/tsv.php?id=" + mServerId + "&ee=ts2";
				
				}
				
		        mWebView.loadUrl(url);
		        // Runs after mServerId has been refreshed just above, because the status request
		        // is built from it.
		        setOnlineStatus();
		        mActionBar.setTitle(mServerName);
		        if (getId() != 0) {
		        	if (!(getHiddenSetting())) {
		        		// Clients and the maximum each run their own lookup, and a failed lookup
		        		// shows as -1. With the hidden setting on, a third lookup is added, giving
		        		// for example "12/32 | Hidden: 3".
		        		mActionBar.setSubtitle(getServerClients() + "/" + getServerMaxClients());
		        	} else {
		        		mActionBar.setSubtitle(getServerClients() + "/" + getServerMaxClients() + " | Hidden: " + getHiddenClients());
		        	}
		        }
		     } else { //case when no id is registered yet
		    	 url = "https://app-backend.example/android/tsviewer/no_tsv.php";
		         mWebView.loadUrl(url);
		     }
		} else {
			String html = "<html><head></head><body><p style='font-family:arial;'><b>Error!</b> No internet connection!</p></body></html>";
			// Renders the error message from a local HTML string with an empty base URL.
			mWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
		}
    }
    
    /**
     * Reads "hidden_setting" from the default preferences; it is false when never set.
     */
    private boolean getHiddenSetting() {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	boolean state = pref.getBoolean("hidden_setting", false);
    	return state;
    }
    
  //stores the id of the shown server
    private void saveId(int id) {
		//save id
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously, so a getId call right afterwards sees the new id; the field
		// is updated as well.
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id", id);
		editor.commit();
		mServerId = id;
	}
    
    //returns the value the id holds at the moment. If no id is
    //saved yet, returns 0.
    private int getId() {
		// Also overwrites mServerId, so reading the id refreshes the mirror.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		int id = pref.getInt("id", 0);
		mServerId = id;
		return id;
	}
    
    //stores the name of the shown server
    private void saveName(String name) {
		//save name
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Committed synchronously, like the id; the title field is updated as well.
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("name", name);
		editor.commit();
		mServerName = name;
	}
    
    //returns the stored server name. If no name is
    //saved yet, returns "TSViewer".
    private String getName() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String name = pref.getString("name", "TSViewer");
		mServerName = name;
		return name;
	}
    
    private void makeToast(String content) {
    	
    	Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
    	
    }
    
    /**
     * Lets the user add a server either by address (positive button) or by id (negative button).
     */
    private void createTypeChooserDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		
		builder.setTitle(getString(R.string.chooser_title))
			   .setMessage(getString(R.string.chooser_msg))
			   .setPositiveButton(getString(R.string.chooser_ip), new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int id) {
						
						createAddServerIpDialog(false, false);
					
					}
					   
			   }).setNegativeButton(getString(R.string.chooser_id), new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int id) {
						
						createAddServerDialog(false, false);
						
					}
					   
			   });
			   
			   AlertDialog alert = builder.create();
			   alert.show();
		
	}
    
    //shows a dialog that is designed for entering an id
  	private void createIdDialog() {
  		
  		//fetch id dialog from layout and associate values with their variables
  		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
  		View layout = inflater.inflate(R.layout.id_dialog, null);
  		
  		final EditText editText = (EditText) layout.findViewById(R.id.set_id_field);
  		//if there is already a legit server saved, show it
  		if(Integer.toString(getId()).length() > 1) {
  			editText.setText(Integer.toString(getId()));
  			//position the cursor at the end
  			editText.setSelection(editText.getText().length());
  		}
  			
  		Button button = (Button) layout.findViewById(R.id.id_help_button);
  		
  			
  		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
  			
  		builder.setTitle(getString(R.string.id_title))
  			   .setView(layout)
  			   .setPositiveButton(getString(R.string.dialog_save), new DialogInterface.OnClickListener() {
  				    
  					// Accepts at most 9 characters, so a value of digits always fits in an int:
  					// 999999999 is below 2147483647. Only the id is saved here, so the stored name
  					// stays as it was.
  					public void onClick(DialogInterface dialog, int id) {
  						//grab text from edittext
  						String editTextValue = editText.getText().toString().trim();
  						//check if the edittext is empty
  						if (editTextValue.length() > 0) {
  							//check if the length of the id is too big
  							if (editTextValue.length() < 10) {
  								//change id
  								saveId(Integer.parseInt(editTextValue));
  								//reload with the new id
  								loadWebView();
  							} else {
  								makeToast("The Server ID you entered is too long");
  							}
  						} else {
  							makeToast(getString(R.string.no_id_error));
  						} 
  					}
  					   
  			   }).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
  				    
  					public void onClick(DialogInterface dialog, int id) {
  						
  					}
  					   
  			   });
  			
  			button.setOnClickListener(new View.OnClickListener() {
  				 
  				public void onClick(View v) {
  					createHelpDialog();
  				}
  				 
  			});
  			   
  			   AlertDialog alert = builder.create();
  			   alert.show();
  	}
  	
  	//This method shows a dialog containing a short introduction
  	private void createHelpDialog() {
  		
  		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
  		View layout = inflater.inflate(R.layout.help_dialog, null);
  		
  		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
  			
  		builder.setTitle(getString(R.string.help_title))
  			   .setView(layout)
  			   .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				    
					// Opens the add-server dialog only while "firstrun" is still true, then clears
					// the flag so this happens at most once.
					public void onClick(DialogInterface dialog, int id) {
						
						if (getFirstRun()) {
				    		
				    		createAddServerDialog(false, false);
				    		
				    		SharedPreferences pref = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
				    		pref.edit().putBoolean("firstrun", false).commit();
				    		
				    	}
					
					}
					   
			   });
			   
		AlertDialog alert = builder.create();
		alert.show();
  	}
  	
  	/**
  	 * Inserting at index 0 reverses the database order: if the database returns A, B, C, the array
  	 * is C, B, A.
  	 */
  	private String[] getAllServers() {
		
  		ArrayList<String> serverName = new ArrayList<String>();
		
		for (Server s : db.getAllServers()) {

			serverName.add(0, s.getServerName());
			
		}
		
		String[] servers = new String[serverName.size()];
		servers = serverName.toArray(servers);
		
		return servers;
		
	}
  	
  	/**
  	 * Returns a copy of the reversed name array, which backs the drawer adapter.
  	 */
  	private String[] getDrawerList() {
  		
  		String[] servers = getAllServers();
  		int serverLen = servers.length;
  		String[] drawerList = new String[serverLen];
  		
  		System.arraycopy(servers, 0, drawerList, 0, serverLen);
  		
  		return drawerList;
  		
  	}
	
	/**
	 * Shows a plain message dialog; the OK button only closes it, and a Cancel button is added on
	 * request.
	 */
	private void createGenericDialog(String title, String msg, boolean showCancelButton) {
	
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		
		builder.setTitle(title)
			   .setMessage(msg)
			   .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int id) {
					}
					   
			   });
			   
		if (showCancelButton) {
			builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
				    
				public void onClick(DialogInterface dialog, int id) {
				}
				   
		   });
		}
		   
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	/**
	 * The mark flags tint fields red. They are used when the dialog reopens after rejected input,
	 * and the reopened dialog comes from a fresh layout with empty fields.
	 */
	private void createAddServerIpDialog(boolean markIpField, boolean markNameField) {
	
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.add_server_ip_dialog, null);
		
		final EditText ip = (EditText) layout.findViewById(R.id.add_server_ip_field);
		final EditText name = (EditText) layout.findViewById(R.id.add_server_ip_name_field);
		int markColor = getResources().getColor(R.color.red);
		
		if (markIpField && markNameField) {
			
			ip.setBackgroundColor(markColor);
			name.setBackgroundColor(markColor);
			
		} else if (markIpField && !markNameField) {
			
			ip.setBackgroundColor(markColor);
			
		} else if (!markIpField && markNameField) {
			
			name.setBackgroundColor(markColor);
			
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			
		builder.setTitle(getString(R.string.add_server_title))
			   .setView(layout)
			   .setPositiveButton(getString(R.string.dialog_save), new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int id) {
						final String serverIp = ip.getText().toString().trim();
						final String serverName = name.getText().toString().trim();
						
						// If either field is empty, nothing happens and the dialog just closes.
						if (serverIp.length() > 0 && serverName.length() > 0) {
							if (isValidIp(serverIp)) {
								
								// Resolves the address to a server id. Any value below 1,
								// including the -1 returned on failure, is treated as an invalid
								// address.
								int serverId = getServerIdFromIp(serverIp);
								
								if (serverId < 1) {
								
									createGenericDialog(getString(R.string.invalid_ip_title), getString(R.string.invalid_ip_msg), false);
								
								} else {
									
									Log.d("serverId", "" + serverId);
									// Order: store in the database, rebuild the drawer so the new
									// name appears, save the id and name, then load the page.
									addServer(serverId, serverName);
									createDrawer();
									saveId(serverId);
									saveName(serverName);
									loadWebView();
									
								}
								
							} else {
								
								createAddServerIpDialog(true, false);
								makeToast("This is not a valid IP address!");
								
							}
						}
					
					}
					   
			   }).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int id) {
						
					}
					   
			   });
			   
			   AlertDialog alert = builder.create();
			   alert.show();
		
	}
	
	private boolean isValidIp(String ip) {
		boolean returnBoolean = false;
		try {
	        if ( ip == null || ip.isEmpty() ) {
	            return false;
	        }

	        String[] parts = ip.split( "\\." );
	        // anything with dots that is not four parts is treated as a host name
	        if ( parts.length != 4 && parts.length > 1) {
	        	try {
	        		new URL("http://" + ip);
	        		returnBoolean = true;
	        	} catch (MalformedURLException e) {
	        		returnBoolean = false;
	        	}
	        	return returnBoolean;
	        } else if (parts.length <= 1) {
	            return false;
	        }
	        
	        if (parts.length > 1) {

		        // A part that is not a number throws NumberFormatException, which makes the result
		        // false. That covers "1.2.3.a", and also "1..2.3", whose empty part cannot be
		        // parsed.
		        for ( String s : parts ) {
		            int i = Integer.parseInt( s );
		            if ( (i < 0) || (i > 255) ) {
		                return false;
		            }
		        }
		        // split drops trailing empty strings, so "1.2.3.4." still yields four valid parts;
		        // this check rejects it.
		        if ( ip.endsWith(".") ) {
		            return false;
		        }

	        }
	        
	        returnBoolean = true;
		} catch (NumberFormatException nfe) {
			returnBoolean = false;
	    }
	    return returnBoolean;
	}
	
	//shows a dialog that is designed for entering an id
	private void createAddServerDialog(boolean markIdField, boolean markNameField) {
		
		//fetch id dialog from layout and associate values with their variables
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.add_server_dialog, null);
		
		final EditText id = (EditText) layout.findViewById(R.id.add_server_id_field);
		final EditText name = (EditText) layout.findViewById(R.id.add_server_name_field);
		Button button = (Button) layout.findViewById(R.id.id_help_button);
		int markColor = getResources().getColor(R.color.red);
		
		if (markIdField && markNameField) {
			
			id.setBackgroundColor(markColor);
			name.setBackgroundColor(markColor);
			
		} else if (markIdField && !markNameField) {
			
			id.setBackgroundColor(markColor);
			
		} else if (!markIdField && markNameField) {
			
			name.setBackgroundColor(markColor);
			
		}
			
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		
		builder.setTitle(getString(R.string.add_server_title))
			   .setView(layout)
			   .setPositiveButton(getString(R.string.dialog_save), new DialogInterface.OnClickListener() {
				    
					// Both fields filled and an id under 10 characters adds the server and shows
					// it. An id that is too long reopens the dialog with the id marked, a missing
					// id marks the id, a missing name marks the name, and both missing marks both.
					// Each reopened dialog starts with empty fields.
					public void onClick(DialogInterface dialog, int which) {
						//grab text from edittext
						final String serverId = id.getText().toString().trim();
						final String serverName = name.getText().toString().trim();
						//check if the edittext is empty
						if(serverId.length() > 0 && serverName.length() > 0){
							//check if the length of serverId is too big
							if(serverId.length() < 10) {
								//add server to database
								addServer(Integer.parseInt(serverId), serverName);
								createDrawer();
								//load new server
								saveId(Integer.parseInt(serverId));
								saveName(serverName);
								loadWebView();
							} else {
								createAddServerDialog(true, false);
								makeToast("The Server ID you entered is too long");
							} 
						} else if(serverId.length() <= 0 && serverName.length() > 0){
							createAddServerDialog(true, false);
							makeToast("You need to enter a Server ID");
						} else if(serverName.length() <= 0 && serverId.length() > 0){
							createAddServerDialog(false, true);
							makeToast("You need to enter a Server Name");
						} else {
							createAddServerDialog(true, true);
							makeToast("You need to fill out both fields");
						}
					}
					   
			   }).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int which) {
						
					}
					   
			   });
			
			// Opens the help screen with helpId 1, the same one shown on the first start.
			button.setOnClickListener(new View.OnClickListener() {
				 
						public void onClick(View v) {
							
							Intent helpIntent = new Intent(v.getContext(), ServerHelpActivity.class);
					        helpIntent.putExtra("helpId", 1);
					        startActivity(helpIntent);
					        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					        
						}
						 
			});
			   
			   AlertDialog alert = builder.create();
			   alert.show();
	}
	

	/**
	 * Wraps the id and name in a Server and stores it through the database handler.
	 */
	private void addServer(int serverId, String serverName) {
	   
		db.addServer(new Server(serverId, serverName));
		
	}
	
	private int getServerId(String serverName) {
		
		return db.getServerIdByName(serverName);
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean response;
        switch (keyCode) {
        // Back finishes the activity with the slide animation; every other key gets the default
        // handling.
        case KeyEvent.KEYCODE_BACK:
        	finish();
        	overridePendingTransition (R.anim.slide_out_left, R.anim.slide_in_left);
            response = true;
           break;
        default:
            response = super.onKeyDown(keyCode, event);
            break;
        }
        return response;
	}
	
	private int loadColor() {
		SharedPreferences pref = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
		// A missing "themeColor" reads as the sentinel -999999999. That, or any stored value below
		// -99999999, sets "defaultColor" so later starts use the standard color, which is also
		// returned.
		int color = pref.getInt("themeColor", -999999999);
		if(color < -99999999) {
			setDefaultColor(true);
			color = getResources().getColor(R.color.actionbar_standard);
		} else if (color <= -99999999){
			color = getResources().getColor(R.color.actionbar_standard);
		}
		// Colors stored with full alpha are negative ints from -16777216 (opaque black) to -1. All
		// of them lie above the threshold, so they are returned unchanged.
		return color;
	}
	
	/**
	 * A missing key reads as exactly the sentinel and gives 0. Any stored value above the sentinel
	 * turns on the extra page parameter and is returned, while a value below it sets
	 * "defaultBackgroundColor" and gives 0.
	 */
	private int loadBackgroundColor() {
		SharedPreferences pref = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
		int color = pref.getInt("backgroundColor", -999999999);
		if(color < -999999999) {
			setDefaultBackgroundColor(true);
			color = 0;
		} else if (color > -999999999){
			mEasterEggEnabled = true;
		} else {
			color = 0;
		}
		return color;
	}
	
	private void setDefaultColor(boolean state) {
		SharedPreferences prefs = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
		prefs.edit().putBoolean("defaultColor", state).commit();
	}
	
	private void setDefaultBackgroundColor(boolean state) {
		SharedPreferences prefs = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
		prefs.edit().putBoolean("defaultBackgroundColor", state).commit();
	}
	
	/**
	 * Reads false on the first start, so loadColor runs once, finds the sentinel and sets the
	 * flag. After that, starts use the standard color directly.
	 */
	private boolean loadDefaultColor() {
		SharedPreferences prefs = getSharedPreferences("com.evrovo.tsv", MODE_PRIVATE);
		boolean state = prefs.getBoolean("defaultColor", false);
		return state;
	}
	
	private void setOnlineStatus() {
		
		ImageView onlineStatus = (ImageView)this.findViewById(R.id.online_status);
		
		try {
			
			// openConnection does not contact the server; the network read happens in
			// getInputStream below.
			URL url = new URL("https://app-backend.example/android/tsviewer/tsv_offline.php?id=" + mServerId );
			URLConnection conn = url.openConnection();

			// The thread policy is relaxed before getInputStream, so the network read on this
			// thread is not rejected. The policy stays in effect for the thread afterwards.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = reader.readLine();
			reader.close();
			
			// Only this exact first line turns the indicator red, and any other line turns it
			// green. A null line or a failed request is caught, leaving the indicator unchanged.
			if(line.equals("> Error<br /><strong>")) {
				onlineStatus.setBackgroundColor(getResources().getColor(R.color.online_status_red));
			} else {
				onlineStatus.setBackgroundColor(getResources().getColor(R.color.online_status_green));
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	
	/**
	 * Returns the id parsed from the lookup result, or -1 when the lookup or parsing fails; the
	 * caller treats anything below 1 as invalid.
	 */
	private int getServerIdFromIp(String ip) {
		ServerIdFromIp serverIdFromIp = new ServerIdFromIp();
		int serverId;
		try {
			
			String serverIdString = serverIdFromIp.execute(ip).get();
			Log.d("server_id", serverIdString);
			serverId = Integer.parseInt(serverIdString);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			Log.d("server_id", "failed");
			serverId = -1;
			
		}
		
		return serverId;
	}
	
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		 
		@Override 
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Rows are identified by their text. The "Add Server..." literal has to match the name
			// of the add entry exactly for the type chooser to open.
			String enterId = getString(R.string.settings_id);
			String help = getString(R.string.settings_help);
			String about = getString(R.string.settings_about);
			String add = "Add Server...";
			
			boolean idCase = ((TextView) view).getText().equals(enterId);
			boolean helpCase = ((TextView) view).getText().equals(help);
			boolean aboutCase = ((TextView) view).getText().equals(about);
			boolean addCase = ((TextView) view).getText().equals(add);
			
			// Closes the drawer before any dialog opens or the page reloads.
			mDrawerLayout.closeDrawer(mDrawerListView);
			
			if (idCase) {
				
				createIdDialog();
				
			} else if (helpCase) {
				
				createHelpDialog();
				
			} else if (addCase) {
				
				createTypeChooserDialog();
				
			} else {
			
				// Any other row is matched against each stored name; every name that matches saves
				// its id and name and reloads the page.
				for (String s : getAllServers()) {
				
					if (((TextView) view).getText().equals(s)) {
					
						saveId(getServerId(s));
						saveName(s);
						loadWebView();
						Log.d("SERVER_ID", "" + getServerId(s));
					
					}
				
				}
			
			}
			
		}
		 
	}
	
	/**
	 * Returns -1 when the lookup or parsing fails.
	 */
	private int getHiddenClients() {
		
		HiddenClientsHelper hiddenClientsHelper = new HiddenClientsHelper();
		
		int hiddenClients = -1;
		
		try {
			
			hiddenClients = Integer.parseInt(hiddenClientsHelper.execute("" + mServerId).get());
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return hiddenClients;
		
	}
	
	/**
	 * Uses element 0 of the helper's result. getServerMaxClients runs a separate lookup and uses
	 * element 1, so the subtitle costs two requests.
	 */
	private int getServerClients() {
		
		ServerClientsHelper serverClientsHelper = new ServerClientsHelper();
		
		int serverClients = -1;
		
		try {
			
			serverClients = Integer.parseInt(serverClientsHelper.execute("" + mServerId).get()[0]);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return serverClients;
		
	}
	
	/**
	 * Uses element 1 of a new lookup for the maximum; -1 is returned on failure.
	 */
	private int getServerMaxClients() {
		
		ServerClientsHelper serverClientsHelper = new ServerClientsHelper();
		
		int maxServerClients = -1;
		
		try {
			
			maxServerClients = Integer.parseInt(serverClientsHelper.execute("" + mServerId).get()[1]);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return maxServerClients;
		
	}

}
