/*
 * Checks the server table through DatabaseHandler on the Robolectric application context: editing
 * by id, the placeholder row that createAddButton inserts, and deleting everything. Each test gets
 * its own handler from the field initialiser.
 */
package com.evrovo.tsv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server table rules the drawer, edit, remove and delete-all jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	@Test
	public void editMatchesRowsByServerId() {
		db.createAddButton();
		db.addServer(new Server(1234, "Lounge"));
		db.addServer(new Server(777, "Corner"));
		// editServer finds the row by the old id 1234 and rewrites both its name and its id,
		// leaving the 777 row alone.
		db.editServer(1234, "Renamed", 4321);

		assertEquals(4321, db.getServerIdByName("Renamed"));
		assertEquals(777, db.getServerIdByName("Corner"));
		// Three rows are the placeholder plus the two servers, so the edit must not add a row.
		assertEquals(3, db.countDatabaseEntries());
		assertEquals(777, db.getLastServerEntryId());
	}

	@Test
	public void deleteAllLeavesOnlyThePlaceholderOnceRestored() {
		db.createAddButton();
		db.createAddButton();
		// The second createAddButton adds no row, so the count stays 1.
		assertEquals(1, db.countDatabaseEntries());
		// With only the placeholder stored, the last entry id is the placeholder's id of 0.
		assertEquals(0, db.getLastServerEntryId());
		db.addServer(new Server(1234, "Lounge"));

		db.deleteAllServers();
		// deleteAllServers removes the placeholder as well, so the count is 0 until
		// createAddButton runs again.
		assertEquals(0, db.countDatabaseEntries());
		db.createAddButton();
		assertEquals(1, db.getAllServers().size());
		assertEquals("Add Server...", db.getAllServers().get(0).getServerName());
		assertEquals(0, db.getServerIdByName("Add Server..."));
	}
}
