package com.evrovo.tsv;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the "servers" table. The row with id 0 is the "Add Server..." placeholder, so
 * counts and lists include it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private Context context;
	private Activity activity;
	
	// Database Version
	private static final int DATABASE_VERSION = 1;
	
	// Database Name
	private static final String DATABASE_NAME = "serverManager";
	
	// Servers table name
	private static final String TABLE_SERVERS = "servers";
	
	// Table columns
	private static final String KEY_ID = "id";
	private static final String KEY_SERVER_ID = "server_id";
	private static final String KEY_SERVER_NAME = "server_name";
	
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Create table if this is the first run
		String CREATE_SERVERS_TABLE = "CREATE TABLE " + TABLE_SERVERS + "("
		        + KEY_ID + " INTEGER PRIMARY KEY," + KEY_SERVER_ID + " INTEGER,"
		        + KEY_SERVER_NAME + " TEXT" + ")";
		db.execSQL(CREATE_SERVERS_TABLE);
	}

	/**
	 * Any version bump drops every stored server, placeholder included, and recreates an empty
	 * table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Drop older table if it exists
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVERS);
		
        // Create tables again
        onCreate(db);
	}
	
	// Adding Add Server button as first row
    public void createAddButton() {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        // The explicit id 0 keeps the placeholder first; a second call hits the primary key, and
        // insert returns -1 instead of throwing.
        values.put(KEY_ID, 0);
        values.put(KEY_SERVER_ID, 0);
        values.put(KEY_SERVER_NAME, "Add Server..."); // Server name
 
        // Inserting Row
        db.insert(TABLE_SERVERS, null, values);
        db.close(); // Closing database connection
    }
	
	// Adding new server
	public void addServer(Server server) {
	    SQLiteDatabase db = this.getWritableDatabase();
	 
	    ContentValues values = new ContentValues();
	    // No id is given, so SQLite assigns a new rowid for this row.
	    values.put(KEY_SERVER_ID, server.getServerId()); // Server id
	    values.put(KEY_SERVER_NAME, server.getServerName()); // Server name
	 
	    // Inserting Row
	    db.insert(TABLE_SERVERS, null, values);
	    db.close(); // Close database connection
	}
	
	public void editServer(int serverId, String newTitle, int newServerId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
	    ContentValues values = new ContentValues();
	    values.put(KEY_SERVER_ID, newServerId); // Server id
	    values.put(KEY_SERVER_NAME, newTitle); // Server name
	 
		// Rows are matched by server_id, not id, so every row sharing that server_id is changed,
		// except the placeholder row (id 0).
		db.update(TABLE_SERVERS, values, KEY_SERVER_ID + " = " + serverId + " AND " + KEY_ID + " != 0", null);
	}
	
	// Get server data
	public Server getServer(int id) {
	    SQLiteDatabase db = this.getReadableDatabase();
	 
	    Cursor cursor = db.query(TABLE_SERVERS, new String[] { KEY_ID,
	            KEY_SERVER_ID, KEY_SERVER_NAME }, KEY_ID + "=?",
	            new String[] { String.valueOf(id) }, null, null, null, null);
	    if (cursor != null)
	        cursor.moveToFirst();
	 
	    // With no matching id the cursor is empty and getString throws
	    // CursorIndexOutOfBoundsException.
	    Server server = new Server(Integer.parseInt(cursor.getString(0)),
	            Integer.parseInt(cursor.getString(1)), cursor.getString(2));
	    cursor.close();
	    // return server schema
	    return server;
	}
	
	// Get Server Info by Name
	public Server getServerByName(String serverName) {
	    SQLiteDatabase db = this.getReadableDatabase();
	 
	    // Names are matched exactly; with duplicate names the first row returned is used.
	    Cursor cursor = db.query(TABLE_SERVERS, new String[] { KEY_ID,
	            KEY_SERVER_ID, KEY_SERVER_NAME }, KEY_SERVER_NAME + "=?",
	            new String[] { serverName }, null, null, null, null);
	    if (cursor != null)
	        cursor.moveToFirst();
	 
	    Server server = new Server(Integer.parseInt(cursor.getString(0)),
	            Integer.parseInt(cursor.getString(1)), cursor.getString(2));
	    
	    cursor.close();
	    
	    // return server schema
	    return server;
	}
	
	// Get Server ID by Name
	public int getServerIdByName(String serverName) {
	    SQLiteDatabase db = this.getReadableDatabase();
	 
	    Cursor cursor = db.query(TABLE_SERVERS, new String[] { KEY_SERVER_ID },
	    		KEY_SERVER_NAME + "=?", new String[] { serverName }, null, null, null, null);
	    if (cursor != null) {
	        cursor.moveToFirst();
	    }
	 
	    // Returns the server_id of the first row with this name; an unknown name makes getString
	    // throw.
	    int serverId = Integer.parseInt(cursor.getString(0));
	    
	    cursor.close();
	    
	    return serverId;
	}
	
	// Count number of database entries
	public int countDatabaseEntries() {
	   // The count includes the placeholder row.
	   String countQuery = "SELECT count(*) FROM servers";
	   SQLiteDatabase db = this.getReadableDatabase();
	   Cursor cursor = db.rawQuery(countQuery, null);
	   cursor.moveToFirst();
	   int count = cursor.getInt(0);
	   cursor.close();
	   return count;
	}
	
	// Get server ID of the last entry
	public int getLastServerEntryId() {
	   int lastEntryId = 0;
	   int entryCount = countDatabaseEntries();
	    
	   // More than one row is needed because the placeholder is always counted; with only the
	   // placeholder this returns 0.
	   if (entryCount > 1) {
		   String lastQuery = "SELECT " + KEY_SERVER_ID + " FROM " + TABLE_SERVERS;
		   SQLiteDatabase db = this.getReadableDatabase();
		   Cursor cursor = db.rawQuery(lastQuery, null);
		   // Takes the server_id of the last row the query returns.
		   cursor.moveToLast();
		   lastEntryId = cursor.getInt(0);
		   cursor.close();
	   }
	   
	   return lastEntryId;
	}
	
	// Get all servers
	public List<Server> getAllServers() {
	    List<Server> serverList = new ArrayList<Server>();
	    // Select All Query
	    String selectQuery = "SELECT * FROM " + TABLE_SERVERS;
	 
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
	 
	    // looping through all rows and adding to list
	    if (cursor.moveToFirst()) {
	        do {
	            Server server = new Server();
	            // Integer columns are read as strings and parsed back to int.
	            server.setId(Integer.parseInt(cursor.getString(0)));
	            server.setServerId(Integer.parseInt(cursor.getString(1)));
	            server.setServerName(cursor.getString(2));
	            // Adding server to list
	            serverList.add(server);
	        } while (cursor.moveToNext());
	    }
	    cursor.close();
	 
	    // return server list
	    return serverList;
	}
	
	// Get server count
	public int getServerCount() {
	    String countQuery = "SELECT * FROM " + TABLE_SERVERS;
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(countQuery, null);
	    // Same total as countDatabaseEntries, but reached by fetching every row.
	    int count = cursor.getCount();
	    cursor.close();
	 
	    // return count
	    return count;
	}
	
	// Updating single server
	public int updateServer(Server server) {
	    SQLiteDatabase db = this.getWritableDatabase();
	 
	    ContentValues values = new ContentValues();
	    values.put(KEY_SERVER_ID, server.getServerId());
	    values.put(KEY_SERVER_NAME, server.getServerName());
	 
	    // updating row
	    return db.update(TABLE_SERVERS, values, KEY_ID + " = ?",
	            new String[] { String.valueOf(server.getId()) });
	}
	
	// Deleting single server
	public void deleteServer(Server server) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    db.delete(TABLE_SERVERS, KEY_ID + " = ?",
	            new String[] { String.valueOf(server.getId()) });
	    db.close();
	}
	
	// Delete all servers
	public void deleteAllServers() {
		SQLiteDatabase db = this.getWritableDatabase();
		// This also removes the placeholder row, which only createAddButton restores.
		db.delete(TABLE_SERVERS, null, null);
		db.close();
	}

}
