package com.evrovo.tsv;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Runs two GET requests on a background thread for the server id passed as args[0]. The result
 * holds at index 0 the first line of the type=0 response (the address) and at index 1 that of
 * type=1 (the port).
 */
public class ServerAddress extends AsyncTask<String, String, String[]> {

	private String[] mServerAddress = { null, null };

	@Override
	protected String[] doInBackground(String... args) {
		try {
			String[] lines = new String[2];
			for (int type = 0; type < lines.length; type++) {
				URL address_url = new URL("https://app-backend.example/android/tsviewer/tsv_address.php?id=" + args[0] + "&type=" + type);
				HttpsURLConnection address_connection = (HttpsURLConnection) address_url.openConnection();
				address_connection.setRequestMethod("GET");
				address_connection.connect();

				InputStream is = address_connection.getInputStream();
				lines[type] = new BufferedReader(new InputStreamReader(is)).readLine();
				address_connection.disconnect();
			}

			// Both slots are filled only after both requests succeed.
			mServerAddress = lines;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mServerAddress;
	}
}
